/*
 * Shows one review in detail, using the URL that the list activity passes as the "url" extra.
 * json() runs during onCreate and loads up to five images into image1 to image5. It then fills the
 * main review, shows an appended comment in ly2 when present, and shows replies in ly3 and ly4
 * when there are exactly one or two. json() fills img and huiFus, and the image click listeners
 * read img later. A click downloads the full bitmap with getBitmapFromUrl and shows it through
 * showImg in a CuDialog that hosts a ViewArea.
 */
package com.example.institution.details;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylara.cn.R;
import com.example.fragmentdemo.LoadImgUtils;
import com.image.guide.CuDialog;
import com.image.guide.ViewArea;
import com.calnodor.HuiFu;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Institution_evaluation_next_Fragment extends Activity {
	String url;
	private TextView back,ly2_name,ly2_time,ly2_counent,ly3_name,ly3_time,
	                 ly3_counent,ly4_name,ly4_time,ly4_counent,haopingtxt,pingluntxt,evaluate_name,evaluate_txt,evaluate_tv;
	HuiFu huiFu;
	List<HuiFu> huiFus;
	RatingBar ratingbar,ratingbarys;
	LinearLayout imagelinear,ly2,ly3,ly4;
	String id;
	List<String> img;
	private ImageView image1,image2,image3,image4,image5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_institution_evaluation_item2_layout);
		// The URL is whatever the starting intent carried; the list activity builds it from the
		// review id.
		url = getIntent().getStringExtra("url");
		
		imagelinear = (LinearLayout) findViewById(R.id.imagelinear);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		evaluate_name = (TextView) findViewById(R.id.evaluate_name);
		evaluate_txt = (TextView) findViewById(R.id.evaluate_txt);
		evaluate_tv = (TextView) findViewById(R.id.evaluate_tv);
		ratingbarys = (RatingBar) findViewById(R.id.ratingbarys);
		ly2 = (LinearLayout) findViewById(R.id.ly2);
		ly3 = (LinearLayout) findViewById(R.id.ly3);
		ly4 = (LinearLayout) findViewById(R.id.ly4);
		ly2_name = (TextView) findViewById(R.id.ly2_name);
		ly2_time = (TextView) findViewById(R.id.ly2_time);
		ly2_counent = (TextView) findViewById(R.id.ly2_connent);
		ly3_name = (TextView) findViewById(R.id.ly3_name);
		ly3_time = (TextView) findViewById(R.id.ly3_time);
		ly3_counent = (TextView) findViewById(R.id.ly3_connent);
		ly4_name = (TextView) findViewById(R.id.ly4_name);
		ly4_time = (TextView) findViewById(R.id.ly4_time);
		ly4_counent = (TextView) findViewById(R.id.ly4_connent);
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(listener);
		
		
		// img must exist before json() adds to it; the image click listeners read it later, at
		// click time.
		img = new ArrayList<String>();
		json();
		
	}

	              OnClickListener listener = new OnClickListener() {
		         public void onClick(View v) {
		              switch (v.getId()) {
		              case R.id.back:
		            	  // Unlike the list screen, this back action finishes without a custom
		            	  // transition.
		            	  finish();
			                 break;
		               default:
				             break;
		               }
		          }
	              };
	      //处理字符串去掉不间断空格
		  public static String formatString(String text){
			  return text == null ? null : text.replaceAll("\uFEFF","");  
		   }
	public void json(){
		System.out.println(url);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		// huiFus is recreated on every call, so replies from an earlier load never mix in.
		huiFus = new ArrayList<HuiFu>();
		try {
		HttpResponse hr = httpClient.execute(httpGet);
		if (hr.getStatusLine().getStatusCode() == 200) {
			HttpEntity he = hr.getEntity();
			String result = EntityUtils.toString(he, "utf-8");
			String obj = formatString(result);
			JSONObject object1 = new JSONObject(obj);
			System.out.println(url);
			//加载图片
			JSONArray image_comm = object1.optJSONArray("image_comm");
			// A missing image_comm array makes this throw, which skips everything else in json();
			// getString also throws when an entry lacks "path".
			for (int i = 0; i < image_comm.length(); i++) {
			  JSONObject objct = image_comm.optJSONObject(i);
			  String path = objct.getString("path");
			  img.add(path);
			}
			// img is never null here, so only the zero-image case hides the strip.
			if(img==null || img.size() == 0){
				imagelinear.setVisibility(View.GONE);
			}	
			if(img.size() >= 1){
				LoadImgUtils.loadImage("http://"+img.get(0), image1, this);
				image1.setOnClickListener(new OnClickListener() {
				    @Override
					public void onClick(View v) {
					 try {
						// The download runs inside the click handler on the calling thread; any
						// exception is only printed, and no dialog appears.
						Bitmap bi = getBitmapFromUrl("http://"+img.get(0));
						showImg(bi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				   }
				});
				if(img.size() >= 2){
					LoadImgUtils.loadImage("http://"+img.get(1), image2, this);
					image2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						 try {
							Bitmap bi = getBitmapFromUrl("http://"+img.get(1));
							showImg(bi);
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					});
					if(img.size() >= 3){
						LoadImgUtils.loadImage("http://"+img.get(2), image3, this);
						image3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							 try {
								Bitmap bi = getBitmapFromUrl("http://"+img.get(2));
								showImg(bi);
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
						});
						if(img.size() >= 4){
							LoadImgUtils.loadImage("http://"+img.get(3), image4, this);
							image4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								 try {
									Bitmap bi = getBitmapFromUrl("http://"+img.get(3));
									showImg(bi);
								} catch (Exception e) {
									e.printStackTrace();
								}
								}
							});
							if(img.size() >= 5){
								LoadImgUtils.loadImage("http://"+img.get(4), image5, this);
								image5.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
									 try {
										Bitmap bi = getBitmapFromUrl("http://"+img.get(4));
										showImg(bi);
									} catch (Exception e) {
										e.printStackTrace();
									}
									}
								});
							}
						}
					}
				}
			}
			// A missing "info" object throws here, after the images have already been set up.
			JSONObject info = object1.optJSONObject("info");
			String content = info.optString("content");
			String add_time = info.optString("add_time");
			String member_val = info.optString("member_val");
			evaluate_name.setText(member_val);
			evaluate_txt.setText(add_time);
			evaluate_tv.setText(content);
			
			JSONObject append_comment = object1.optJSONObject("append_comment");
			// The length check treats an empty {} like a missing object, leaving ly2 at the
			// visibility the layout gives it.
			if(append_comment != null && append_comment.length()!= 0){
				String zhui_content = append_comment.optString("content");
				String zhui_add_time = append_comment.optString("add_time");
				String zhui_member_val = append_comment.optString("member_val");
				ly2.setVisibility(View.VISIBLE);
				ly2_name.setText(zhui_member_val);
				ly2_time.setText(zhui_add_time);
				ly2_counent.setText(zhui_content);
			}
			
			JSONArray reply_comment = object1.optJSONArray("reply_comment");
			for (int i = 0; reply_comment != null && i < reply_comment.length(); i++) {
				JSONObject object = reply_comment.optJSONObject(i);
				String fui_content = object.optString("content");
				String fui_com_val = object.optString("com_val");
				String fui_add_time = object.optString("add_time");
				huiFu = new HuiFu(fui_com_val,fui_add_time,fui_content);
				huiFus.add(huiFu);
			}
			// Only exactly one or two replies are shown. With three or more, neither ly3 nor ly4
			// is made visible, even though all replies are parsed into huiFus.
			if(reply_comment != null && reply_comment.length()==1){
				ly3.setVisibility(View.VISIBLE);
				ly3_name.setText(huiFus.get(0).getMember_id_val());
				ly3_time.setText(huiFus.get(0).getAdd_time());
				ly3_counent.setText(huiFus.get(0).getContent());
			}else if(reply_comment != null && reply_comment.length()==2){
				ly3.setVisibility(View.VISIBLE);
				ly4.setVisibility(View.VISIBLE);
				ly3_name.setText(huiFus.get(0).getMember_id_val());
				ly3_time.setText(huiFus.get(0).getAdd_time());
				ly3_counent.setText(huiFus.get(0).getContent());
				
				ly4_name.setText(huiFus.get(1).getMember_id_val());
				ly4_time.setText(huiFus.get(1).getAdd_time());
				ly4_counent.setText(huiFus.get(1).getContent());	
				
			}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
	}
	public Bitmap getBitmapFromUrl(String Url) throws Exception{  
	    URL mUrl = new URL(Url);  
	    // The stream is closed only after decoding succeeds; decodeStream returns null for data it
	    // cannot decode, and that null is passed on to showImg.
	    BufferedInputStream bis = new BufferedInputStream(mUrl.openConnection().getInputStream());   
	    Bitmap bitmap = BitmapFactory.decodeStream(bis);   
	    bis.close();   
	    return bitmap;  
		} 
	private void showImg(Bitmap res) {
        // cd is captured by the close listener below, so it must stay effectively final.
        CuDialog.Builder cd = new CuDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,
                null);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        this.ll_viewArea = (LinearLayout) view.findViewById(R.id.ll_viewArea);

        // MATCH_PARENT with centre gravity makes the ViewArea fill ll_viewArea from the inflated
        // dialog layout.
        parm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        parm.gravity = Gravity.CENTER;
        viewArea = new ViewArea(this, res);
        ll_viewArea.addView(viewArea, parm);

        cd.setView(view);
        cd.show();
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });
    }
	
	/**
	 * These fields are reassigned on each showImg call, so they only ever refer to the most
	 * recently opened dialog.
	 */
	private LinearLayout.LayoutParams parm;
    private ViewArea viewArea;
    private LinearLayout ll_viewArea;
    
}
