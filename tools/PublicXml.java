/*
 * Parses R.java with regular expressions into a map from each nested class name to its field names
 * and hex values, then walks every res/ folder to collect resource names by type. Each collected
 * name that R.java also defines gets a public entry in one shared sorted map, and both XML files
 * are written only after all folders and R.id names are done.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins the resources that a res/ folder defines to the ids of the committed R.java, so
 * that the packaged resources carry R.java's values. Writes values/public.xml and values/ids.xml
 * (every R.id name) into the res/ folder it is given.
 * Usage: java tools/PublicXml.java path/to/R.java path/to/res
 */
public class PublicXml {

	public static void main(String[] args) throws IOException {
		String r = Files.readString(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		// Each class body is captured up to the first closing brace, and only fields with hex
		// literal values are kept.
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(r);
		while (type.find()) {
			Map<String, String> names = new LinkedHashMap<>();
			Matcher field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)").matcher(type.group(2));
			while (field.find()) {
				names.put(field.group(1), field.group(2));
			}
			ids.put(type.group(1), names);
		}
		// Keys are "type/name", so the same resource found in several qualifier folders collapses
		// to one entry, and the output comes out sorted.
		Map<String, String> pinned = new TreeMap<>();
		for (File dir : res.listFiles()) {
			// Qualifiers are dropped, so "drawable-hdpi" and "drawable" both map to the R class
			// "drawable".
			String folder = dir.getName().split("-")[0];
			for (File file : dir.listFiles()) {
				if (folder.equals("values")) {
					String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
					Matcher item = Pattern.compile("<(string-array|integer-array|array|string|color|style|dimen|attr|item)\\b([^>]*)>").matcher(xml);
					while (item.find()) {
						String kind = item.group(1);
						Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(item.group(2));
						Matcher itemType = Pattern.compile("type=\"([^\"]+)\"").matcher(item.group(2));
						if (!name.find()) {
							continue;
						}
						if (kind.equals("item")) {
							if (!itemType.find()) {
								continue;
							}
							kind = itemType.group(1);
						}
						// "string-array" and "integer-array" both become "array", the R class that
						// holds them.
						if (kind.endsWith("array")) {
							kind = "array";
						}
						pin(pinned, ids, kind, name.group(1));
					}
				} else {
					// Strips the extension and any nine-patch marker, so "btn.9.png" pins as
					// "btn".
					pin(pinned, ids, folder, file.getName().replaceAll("(\\.9)?\\.\\w+$", ""));
				}
			}
		}
		StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// Every R.id name is declared and pinned, even if no res/ file defines it.
		for (String name : ids.get("id").keySet()) {
			idsXml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
			pin(pinned, ids, "id", name);
		}
		StringBuilder publicXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String line : pinned.values()) {
			publicXml.append(line);
		}
		Files.writeString(new File(res, "values/ids.xml").toPath(), idsXml + "</resources>\n");
		Files.writeString(new File(res, "values/public.xml").toPath(), publicXml + "</resources>\n");
	}

	private static void pin(Map<String, String> pinned, Map<String, Map<String, String>> ids, String type, String name) {
		Map<String, String> names = ids.get(type);
		// R.java field names use underscores where resource names use dots, so "Theme.App" is
		// looked up as "Theme_App"; names absent from R are skipped without output.
		String field = name.replace('.', '_');
		if (names != null && names.containsKey(field)) {
			pinned.put(type + "/" + name, "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + names.get(field) + "\"/>\n");
		}
	}
}
