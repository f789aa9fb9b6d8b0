/*
 * Activity for reviewing a purchased course: it shows the course from its intent extras, fetches
 * any existing review for that course id, and lets the user rate three scores, write text and
 * attach up to five photos. jsonpl runs first and decides the page state: it fills the existing
 * review, picture and reply sections, and only on success wires the submit button. If no review
 * exists, submit sends a new review with scores and pictures through json; otherwise it posts the
 * text as a follow-up through jsonzp. The photo slots share state across calls. A click stores the
 * slot number in i, showDialog picks camera or gallery, and doTakePhoto or doCropPhoto create the
 * slot's target file and photoUri. onActivityResult then decodes photoUri into the preview for
 * slot i.
 */
package com.example.me.intro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.image.guide.CuDialog;
import com.image.guide.ViewArea;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_evaluationFragment extends Activity {
	/**
	 * picFile1 to picFile5 are set as soon as the camera or gallery is launched for that slot.
	 * json() uploads every one that holds a picture as profile_pictureN; a cancelled pick leaves
	 * its file empty.
	 */
	private File picFile1 ;
	private File picFile2 ;
	private File picFile3 ;
	private File picFile4 ;
	private File picFile5 ;
	private String title;
	private String price;
	private String course_number;
	private String id;
	private String company_id_val;
	String rat;
	String rat2;
	String rat3;
	private TextView wkc_title;
	private TextView ev_txt1;
	private TextView ev_txt2;
	private TextView back;
	// 提示对话框
	Dialog dialog;
	 /**
	  * img1 to img5 are the five pickable slots. Each click sets i to the slot number, and a
	  * decoded crop result is shown in the matching view.
	  */
	 ImageView img1;
	 ImageView img2;
	 ImageView img3;
	 ImageView img4;
	 ImageView img5;
	private EditText pl_edt;
	private Button submit;
	private LinearLayout pingl;
	private LinearLayout l1;
	private LinearLayout l2;
	private LinearLayout zuip;
	private LinearLayout huif1;
	private LinearLayout huif2;
	private TextView ly1_time;
	private TextView ly1_connent;
	private TextView ly2_time;
	private TextView ly2_connent;
	private TextView ly3_time;
	private TextView ly3_connent;
	private TextView ly4_time;
	private TextView ly4_connent;
	private RelativeLayout r6;
	private LinearLayout imagelinear;
	/**
	 * image1 to image5 show the pictures already on the server. They are filled in order from the
	 * img list, so the first N paths use the first N views.
	 */
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ViewArea viewArea;
	private LinearLayout ll_viewArea;
	/**
	 * parm, viewArea and ll_viewArea are reassigned on every showImg call, because each enlarged
	 * image gets a freshly inflated dialog view.
	 */
	private LinearLayout.LayoutParams parm;
	/**照片的Uri*/
	private Uri photoUri;
	/**照片名称*/
	String photoFileName;
	/**照相，剪切的请求码*/
	private final int activity_result_camara_with_data = 1006;
	/**
	 * The camera result (1006) does not end the flow. It launches the crop activity, which reports
	 * back under 1007, the same code the gallery pick uses. Both sources therefore end in one
	 * branch of onActivityResult.
	 */
	private final int activity_result_cropimage_with_data = 1007;

	public Bitmap bitmap;
	/**ImageView 页面的i*/
	int i = 0;
 /**
  * Each bar's listener writes its value into rat, rat2 or rat3 as a string, for example 3.5f
  * becomes "3.5". A bar the user never moves leaves its field at null when json() builds the
  * request.
  */
 RatingBar ratingbar_default;
	RatingBar ratingbar_default2;
	RatingBar ratingbar_default3;
	private ArrayList<String> img;

	/**
	 * Binds the views, shows the course extras and starts jsonpl. The rating and back listeners
	 * are attached here, but submit gets its listener only inside jsonpl's onSuccess.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
		setContentView(R.layout.fragment_me_evaluation_layout);
		pingl= (LinearLayout) findViewById(R.id.pingl);
		imagelinear= (LinearLayout) findViewById(R.id.imagelinear);
		l1= (LinearLayout) findViewById(R.id.l1);
		l2= (LinearLayout) findViewById(R.id.lla);
		zuip= (LinearLayout) findViewById(R.id.zuip);
		huif1= (LinearLayout) findViewById(R.id.huif1);
		huif2= (LinearLayout) findViewById(R.id.huif2);
		image1= (ImageView) findViewById(R.id.image1);
		image2= (ImageView) findViewById(R.id.image2);
		image3= (ImageView) findViewById(R.id.image3);
		image4= (ImageView) findViewById(R.id.image4);
		image5= (ImageView) findViewById(R.id.image5);
		ly1_time= (TextView) findViewById(R.id.ly1_time);
		ly1_connent= (TextView) findViewById(R.id.ly1_connent);
		ly2_time= (TextView) findViewById(R.id.ly2_time);
		ly2_connent= (TextView) findViewById(R.id.ly2_connent);
		ly3_time= (TextView) findViewById(R.id.ly3_time);
		ly3_connent= (TextView) findViewById(R.id.ly3_connent);
		ly4_time= (TextView) findViewById(R.id.ly4_time);
		ly4_connent= (TextView) findViewById(R.id.ly4_connent);
		r6= (RelativeLayout) findViewById(R.id.r6);
		img= new ArrayList<String>();
		ratingbar_default = (RatingBar) findViewById(R.id.ratingbar_default);
		ratingbar_default2 = (RatingBar) findViewById(R.id.ratingbar_default2);
		ratingbar_default3 = (RatingBar) findViewById(R.id.ratingbar_default3);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(clickListener);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(clickListener);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(clickListener);
		img4 = (ImageView) findViewById(R.id.img4);
		img4.setOnClickListener(clickListener);
		img5 = (ImageView) findViewById(R.id.img5);
		img5.setOnClickListener(clickListener);
		wkc_title= (TextView) findViewById(R.id.wkc_title);
		ev_txt1= (TextView) findViewById(R.id.ev_txt1);
		ev_txt2= (TextView) findViewById(R.id.ev_txt2);
		pl_edt= (EditText) findViewById(R.id.pl_edt);
		submit= (Button) findViewById(R.id.submit);
		
		// 获取传入的课程信息
		Intent intent = getIntent();
		// Missing extras come back as null and are shown or sent as such. The id extra is the
		// course key that all three server calls send.
		title=intent.getStringExtra("title");
		price=intent.getStringExtra("price");
		course_number=intent.getStringExtra("course_number");
		id=intent.getStringExtra("id");
		company_id_val=intent.getStringExtra("company_id_val");
		wkc_title.setText(title);
		ev_txt1.setText(company_id_val);
		// For price "200" and course_number "10" this reads "¥200/10课时".
		ev_txt2.setText("¥"+price+"/"+course_number+"课时");
		// Until this request succeeds, the submit button has no click listener, so tapping it does
		// nothing.
		jsonpl();
		ratingbar_default
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					/** 评分改变时的监听 */
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						rat=String.valueOf(rating);
					}
                    
				});
		ratingbar_default2
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					/** 评分改变时的监听 */
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						rat2=String.valueOf(rating);
					}
				});
		ratingbar_default3
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					/** 评分改变时的监听 */
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						rat3=String.valueOf(rating);
					}
				});
		back= (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
	}
	/**
	 * Posts a first review for course id. It sends the picture slots that hold data, the three
	 * scores, the text and the uid/tokey pair from Config.
	 */
	void json() throws FileNotFoundException{
		String url=HomepageFragment.htp+"/Home/Iface/Userface/fun_publish_comment";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params =new RequestParams();
		 // 图片集
       if(picFile1 != null && picFile1.length() > 0){
    	    // The length check skips slots whose file was created but never written. That happens
    	    // when the camera or crop was cancelled, so those slots are not sent as empty uploads.
    	    File myFile1 = new File(picFile1.getPath());
    	    params.put("profile_picture1", myFile1);
       }
       if(picFile2 != null && picFile2.length() > 0){
    	    File myFile2 = new File(picFile2.getPath());
    	    params.put("profile_picture2", myFile2);
       }
       if(picFile3 != null && picFile3.length() > 0){
    	    File myFile3 = new File(picFile3.getPath());
    	    params.put("profile_picture3", myFile3);
       }
       if(picFile4 != null && picFile4.length() > 0){
    	    File myFile4 = new File(picFile4.getPath());
    	    params.put("profile_picture4", myFile4);
       }
       if(picFile5 != null && picFile5.length() > 0){
    	    File myFile5 = new File(picFile5.getPath());
    	    params.put("profile_picture5", myFile5);
       }
		// uid and tokey come from Config and go with every request in this class alongside the
		// course id.
		params.put("uid", Config.getUid(getApplicationContext()));
		params.put("tokey", Config.getTOKEY(getApplicationContext()));
		params.put("teaching_score", rat);
		params.put("service_score", rat2);
		params.put("ambient_score", rat3);
		params.put("id", id);
		params.put("content", pl_edt.getText().toString());
		Log.i("Tag", url);
		// The client calls onStart before the request and onFinish after it, so MyDialog.dg and
		// MyDialog.dgn bracket every request in this class.
		client.post(url,params, new JsonHttpResponseHandler() {
			
		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// getString throws when status or msg is absent. The catch then skips the
					// toast and finish, so the page stays open after such a reply.
					String status =response.getString("status");
					String msg=response.getString("msg");
					
					Toast.makeText(getApplicationContext(), msg+"", 300)
							.show();
					// Closing the activity on success drops all local picture and rating state. A
					// second submit from the same screen is not possible.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				MyDialog.dg(Me_evaluationFragment.this);
				super.onStart();
			}
			
			
		});
	}
	
	/**
	 * Shared by the five picture slots and the back label. The slot number stored in i is read
	 * later by doTakePhoto, doCropPhoto and onActivityResult.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.img1:
				
				i=1;
				showDialog();
				break;
			case R.id.img2:
				i=2;
				showDialog();
				break;
			case R.id.img3:
				i=3;
				showDialog();
				break;
			case R.id.img4:
				i=4;
				showDialog();
				break;
			case R.id.img5:
				i=5;
				showDialog();
				break;
			// After finish() the case falls through to default, which only breaks.
			case R.id.back:
				finish();
			default:
				break;
			}

		}
	};

	/**
	 * Builds a bottom menu with camera, gallery and cancel buttons. The Dialog is kept in the
	 * dialog field, and decodeUriAsBitmap dismisses that same instance once a picture has been
	 * decoded.
	 */
	private void showDialog() {
		
		View view = getLayoutInflater().inflate(R.layout.menu_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x = 0 with y equal to the display height, plus MATCH_PARENT width, places the menu as a
		// full-width strip at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		 // These buttons exist only after inflation from menu_dialog, so they are looked up on
		 // view rather than on the activity.
		 Button quxiao = (Button) view.findViewById(R.id.quxiao);
		 Button paiz = (Button) view.findViewById(R.id.paiz);
		 Button xiangc = (Button) view.findViewById(R.id.xiangc);
		// 拍照
		paiz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				doTakePhoto();
			}
		});
		// 照片剪切
		xiangc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				doCropPhoto();
			}
		});
		// 取消按钮
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**打开照相机*/
	protected void doTakePhoto() {
		// Prepares a target file for slot i and asks any camera app to write the full photo there.
		// i is always between 1 and 5 here, because showDialog is only reached from the five image
		// clicks.
		try {
			// 跳转到照相的activity
			File uploadFileDir = new File(Environment
					.getExternalStorageDirectory(), "/GLImage");

			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// mkdirs creates GLImage and any missing parents on external storage. Without it,
			// createNewFile below would throw IOException.
			if (!uploadFileDir.exists()) {
				uploadFileDir.mkdirs();
			}
			// 如果是打开相机 则可以新建图片名
			
			if(i == 1){
				// A new timestamped name replaces the slot's previous file reference, so retaking
				// a photo for a slot points the slot at a new file. The old file is left on disk.
				photoFileName = getPhotoFileName();
				picFile1 = new File(uploadFileDir,
						photoFileName);
				if(!picFile1.exists() ){
					picFile1.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile1);
				
				// With EXTRA_OUTPUT set, the camera writes the image to this file instead of
				// returning a thumbnail. That is why the result handler reads photoUri rather than
				// the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}else if(i == 2){
				photoFileName = getPhotoFileName();
				picFile2 = new File(uploadFileDir,
						photoFileName);
				if(!picFile2.exists()){
					picFile2.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile2);
				
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}else if(i == 3){
				photoFileName = getPhotoFileName();
				picFile3 = new File(uploadFileDir,
						photoFileName);
				if(!picFile3.exists()){
					picFile3.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile3);
				
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}else if(i == 4){
				photoFileName = getPhotoFileName();
				picFile4 = new File(uploadFileDir,
						photoFileName );
				if(!picFile4.exists()){
					picFile4.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile4);
				
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}else if(i == 5){
				photoFileName = getPhotoFileName();
				picFile5 = new File(uploadFileDir,
						photoFileName );
				if(!picFile5.exists()){
					picFile5.createNewFile();
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile5);
				
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}
			
			// ActivityNotFoundException, thrown when no app handles ACTION_IMAGE_CAPTURE, and
			// IOException from createNewFile are only logged. The menu then stays open with
			// nothing launched.
			startActivityForResult(cameraIntent,       //
					activity_result_camara_with_data); // 用户点击了从相机获取
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**打开系统的图片文件夹*/
	protected void doCropPhoto() {
		// Same slot-file setup as doTakePhoto, but it opens a gallery picker that is asked to crop
		// into photoUri. The whole block catches Exception, so any failure leaves only a stack
		// trace.
		try {
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/GLImage");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// photoUri must be set before getCropImageIntent runs, because that method reads the
			// field to fill the output extra.
			if(i == 1){
				photoFileName = getPhotoFileName();
				picFile1 = new File(pictureFileDir,
						photoFileName);
				if(!picFile1.exists() ){
					picFile1.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile1);
			}else if(i == 2){
				photoFileName = getPhotoFileName();
				picFile2 = new File(pictureFileDir,
						photoFileName);
				if(!picFile2.exists() ){
					picFile2.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile2);
			}else if(i == 3){
				photoFileName = getPhotoFileName();
				picFile3 = new File(pictureFileDir,
						photoFileName);
				if(!picFile3.exists() ){
					picFile3.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile3);
			}else if(i == 4){
				photoFileName = getPhotoFileName();
				picFile4 = new File(pictureFileDir,
						photoFileName);
				if(!picFile4.exists() ){
					picFile4.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile4);
			}else if(i == 5){
				photoFileName = getPhotoFileName();
				picFile5 = new File(pictureFileDir,
						photoFileName);
				if(!picFile5.exists() ){
					picFile5.createNewFile() ;
				}
				/** 照片的原始资源地址 */
				photoUri = Uri.fromFile(picFile5);
			}
			// The picker returns under the crop request code, so a gallery pick skips the camera
			// branch of onActivityResult.
			Intent intent = getCropImageIntent();
			startActivityForResult(intent,     //
					activity_result_cropimage_with_data); // 用户点击了从相册获取
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * The name is "gl_" followed by an eight-digit date, an underscore, a six-digit time and
    * ".jpg". It has one-second resolution, so two calls in the same second return the same name;
    * exists() then skips creating the file again.
    */
   @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'gl'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY",1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// return-data false asks for the result in the output file rather than as a bitmap in the
		// result intent. onActivityResult ignores data for that reason.
		intent.putExtra("return-data", false);
		intent.putExtra("output", photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			// When the camera returns RESULT_OK it wrote the shot to photoUri through EXTRA_OUTPUT,
			// and that file goes straight to the crop activity. The crop result returns under the
			// crop request code and is decoded into slot i.
			case activity_result_camara_with_data: {
				/** 调用照相机返回图像文件 */
				try {
					
					if (resultCode == RESULT_OK) {
						cropImageUriByTakePhoto();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// resultCode is not checked here. On a cancel, photoUri points at an empty file,
			// decodeStream yields null, and no slot is updated.
			case activity_result_cropimage_with_data: {
	
				/** 取得返回的Uri */
				try {
	
					if (photoUri != null) {
						Bitmap ZoomPhoto = decodeUriAsBitmap(photoUri);
						if (ZoomPhoto != null) {
							
							// The decoded bitmap goes to the slot remembered in i. Another slot
							// click between launch and result would retarget it.
							if(i == 1){
								img1.setImageBitmap(ZoomPhoto);
							}else if(i == 2){
								img2.setImageBitmap(ZoomPhoto);
							}else if(i == 3){
								img3.setImageBitmap(ZoomPhoto);
							}else if(i == 4){
								img4.setImageBitmap(ZoomPhoto);
							}else if(i == 5){
								img5.setImageBitmap(ZoomPhoto);
							}
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
		
	// 拍照后剪切操作
	private void cropImageUriByTakePhoto() {
		// Sends the camera output to the system crop action with the same Uri as input and output.
		// The square crop therefore replaces the camera's file, and json() later uploads that
		// file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// no face detection
		startActivityForResult(intent, activity_result_cropimage_with_data);
	}
	
	// 将所选图片解码为bitmap，并关闭选择对话框
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
	
	    Bitmap bitmap = null;
	
	    try {
	
	        // openInputStream resolves the file Uri created for the slot. decodeStream returns
	        // null when the file is empty or not an image, and the caller checks for that.
	        InputStream in = getContentResolver().openInputStream(uri);
	        bitmap = BitmapFactory.decodeStream(in);
	        in.close();
	
	    }
	
	    catch (IOException e) {
	
	        e.printStackTrace();
	
	        return null;
	
	    }
	
	    // Closes the photo-source menu that showDialog stored in the dialog field. On
	    // IOException the method returns before this line, so the menu stays open.
	    dialog.dismiss();
	    
	    return bitmap;

	}
	
	  /**
	   * Fetches the current review state for course id. The response drives which sections are
	   * visible and whether submit posts a new review or a follow-up.
	   */
	  void jsonpl() {
			String url = HomepageFragment.htp+"/Home/Iface/Userface/fun_course_comment_show";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("uid", Config.getUid(getApplicationContext()));
			params.put("tokey", Config.getTOKEY(getApplicationContext()));
			params.put("id", id);
			
			Log.i("Tag", url);
			// The handler fields comminfo, commimage, append_comment and reply_comment are each
			// read with opt calls. A missing key yields null and simply skips its section.
			client.post(url, params, new JsonHttpResponseHandler() {
				
				// Without the comment state submit gets no handler, so the page says so and closes.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					finish();
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				// A failure with no text body (no connection, or a JSON error body) arrives here.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}


				@Override
				public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
					/**点评 内容*/
					final JSONObject comminfo = response.optJSONObject("comminfo");
					/**点评上传图片   集合*/
					JSONArray commimage = response.optJSONArray("commimage");
					/**追评*/
					JSONArray append_comment = response.optJSONArray("append_comment");
					/**回复*/
					JSONArray reply_comment = response.optJSONArray("reply_comment");
					// 评论内容
					if(comminfo != null && comminfo.length() > 0){
						// An existing review switches to the read-only block: pingl shows the text
						// and time, while l1 and l2 are hidden.
						pingl.setVisibility(View.VISIBLE);
						l1.setVisibility(View.GONE);
						l2.setVisibility(View.GONE);
						ly1_connent.setText(comminfo.optString("content"));
						ly1_time.setText(comminfo.optString("add_time"));
					}
					// 点评上传图片
					if(commimage != null && commimage.length() > 0){
						imagelinear.setVisibility(View.VISIBLE);
						for(int j = 0 ; j < commimage.length() ;j++){
							String ia = (String) commimage.optJSONObject(j).opt("path") ;
							img.add(ia);
						}
						
						// The nested checks fill views in order. With three paths, image1 to
						// image3 load and become tappable, while image4 and image5 keep their
						// layout state and get no click listener.
						if(img.size() >= 1){
							LoadImgUtils.loadImage("http://"+img.get(0), image1,Me_evaluationFragment.this);
							image1.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
								
									try {
										// getBitmapFromUrl downloads the full image again on each
										// tap, separately from the thumbnail that LoadImgUtils
										// loaded. Exceptions are caught and only logged.
										Bitmap bi = getBitmapFromUrl("http://"+img.get(0));
										showImg(bi);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							if(img.size() >= 2){
								LoadImgUtils.loadImage("http://"+img.get(1), image2,Me_evaluationFragment.this);
								image2.setOnClickListener(new View.OnClickListener(){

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
									LoadImgUtils.loadImage("http://"+img.get(2), image3,Me_evaluationFragment.this);
									image3.setOnClickListener(new View.OnClickListener(){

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
										LoadImgUtils.loadImage("http://"+img.get(3), image4,Me_evaluationFragment.this);
										image4.setOnClickListener(new View.OnClickListener(){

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
											LoadImgUtils.loadImage("http://"+img.get(4), image5,Me_evaluationFragment.this);
											image5.setOnClickListener(new View.OnClickListener(){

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
					}
					// 追评
					if(append_comment != null && append_comment.length() > 0){
						Log.i("Tag", "1");
						// Once a follow-up exists, the input row r6 and the submit button are
						// hidden, so only one follow-up can be posted per review.
						r6.setVisibility(View.GONE);
						submit.setVisibility(View.GONE);
						zuip.setVisibility(View.VISIBLE);
						JSONObject obj = append_comment.optJSONObject(0);
						ly2_connent.setText(obj.optString("content"));
						ly2_time.setText(obj.optString("add_time"));
						
					}
					// 回复
					if(reply_comment != null && reply_comment.length() > 0){
						// The second reply row is shown only when there is a second reply.
						huif1.setVisibility(View.VISIBLE);
						huif2.setVisibility(reply_comment.length() > 1 ? View.VISIBLE : View.GONE);
						// optJSONObject returns null for a missing index. With a single reply, ob2
						// is null and the fourth text pair keeps its layout text.
						JSONObject ob1 = reply_comment.optJSONObject(0);
						JSONObject ob2 = reply_comment.optJSONObject(1);
						ly3_connent.setText(ob1.optString("content"));
						ly3_time.setText(ob1.optString("add_time"));
						// 只有一条回复时没有第二条
						if(ob2 != null){
							ly4_connent.setText(ob2.optString("content"));
							ly4_time.setText(ob2.optString("add_time"));
						}
					}
					
					super.onSuccess(statusCode, headers, response);
					// comminfo is captured by the listener, so the choice between json() and
					// jsonzp() is fixed by this response and not re-queried on each tap.
					submit.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							// A non-empty comminfo means a review already exists, so the typed
							// text goes out as a follow-up. Scores and pictures are not sent in
							// that case.
							if(comminfo != null && comminfo.length() > 0){
								jsonzp();
							}else{
								try {
									json();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				
				@Override
				public void onFinish() {
					MyDialog.dgn();
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					MyDialog.dg(Me_evaluationFragment.this);
					super.onStart();
				}
				
				
			});
		}
	  /**
	   * Posts the text as a follow-up to the existing review, with uid, tokey and course id. No
	   * scores or pictures are sent.
	   */
	  void jsonzp() {
			String url = HomepageFragment.htp+"/Home/Iface/Userface/fun_append_comment";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("uid", Config.getUid(getApplicationContext()));
			params.put("tokey", Config.getTOKEY(getApplicationContext()));
			params.put("id", id);
			params.put("content", pl_edt.getText().toString());
			Log.i("Tag", url);
			client.post(url, params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}


				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// optString returns "" for absent keys, so unlike json() this handler always
					// shows the toast and closes the page.
					String status =response.optString("status");
					String msg=response.optString("msg");
					
					Toast.makeText(getApplicationContext(), msg+"", 300)
							.show();
					finish();
					super.onSuccess(statusCode, headers, response);
					
				}
				
				@Override
				public void onFinish() {
					MyDialog.dgn();
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					MyDialog.dg(Me_evaluationFragment.this);
					super.onStart();
				}
				
				
			});
		}
	  
	  /**
	   * Opens the URL connection, decodes the stream into a bitmap and closes it. IO or URL errors
	   * propagate to the caller, and the click handlers catch them. A null result means the bytes
	   * were not a decodable image.
	   */
	  public Bitmap getBitmapFromUrl(String Url) throws Exception {
			URL mUrl = new URL(Url);
			BufferedInputStream bis = new BufferedInputStream(mUrl.openConnection().getInputStream()); 
			
			Bitmap bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			
			return bitmap;
		}

		/**点击放大图片*/
		private void showImg(Bitmap res) {
			// Inflates progress_dialog, adds a ViewArea built from the bitmap into ll_viewArea at
			// full size and centred, then shows it through the CuDialog builder.
			final CuDialog.Builder cd = new CuDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
			
			ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
			ll_viewArea = (LinearLayout) view.findViewById(R.id.ll_viewArea);
			parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			parm.gravity = Gravity.CENTER;
			viewArea = new ViewArea(this, res);
			ll_viewArea.addView(viewArea, parm);
			cd.setView(view);
			cd.show();
			
			// The close button dismisses through the builder reference cd, which is why it is
			// declared final for the listener.
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cd.dismiss();
				}
			});
	        
		}
}
