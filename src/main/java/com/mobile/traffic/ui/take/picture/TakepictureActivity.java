/*
 * Lets the user attach cropped photos to three image slots, or record one video, add a description
 * and submit it to the server. A type dialog picks photo or video mode. In photo mode a slot's
 * image comes from the camera or the album and passes through the system crop activity. The result
 * is saved to a file and uploaded on a worker thread, and the returned server URL goes into
 * uploadedUrls with its slot in uploadedSlots. In video mode TinyVideoActivity reopens this screen
 * with a "video_url" extra, and submitting uploads that file first. Worker threads report to
 * uiHandler: message 1001 sends the form, and 1002 carries a result code and shows the outcome.
 */
package com.mobile.traffic.ui.take.picture;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.StoragePaths;
import com.mobile.traffic.dialog.StringListDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.ServerSetting;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.utils.ImageFileUtils;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.RemovingImage;
import com.mobile.traffic.widget.TakePhotoPopup;

import app.activity.ActivityStack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TakepictureActivity extends BaseActivity implements View.OnClickListener, StringListDialog.StringSelectListener {
	
	private static final String TAG = "TakepictureActivity";
	
	private static final String TAKE_PHOTO_FILE_NAME = "take_photo.jpg";
	
	/**
	 * Shared activity stack: initViews pushes this activity onto it, and the back key, the back
	 * button and a successful submit call finishAllExcept(TaxiActivity) on it.
	 */
	ActivityStack activityNavigator;

	TakePhotoPopup takePhotoPopup;
	
	private View popupView;
	
	LayoutInflater inflater;
	
	private Button cancelButton;
	
	private Button takePhotosButton;
	
	private Button albumButton;
	
	private LinearLayout backLayout;
	
	private TextView titleView;
	
	private TextView rightView;
	
	private EditText descriptionEdit;
	
	private RemovingImage imageOne;
	
	private RemovingImage imageTwo;
	
	private RemovingImage imageThree;
	
	/**
	 * The slot the user last tapped through its back image. The next crop result is drawn into it,
	 * and its position names the temp file that gets saved.
	 */
	private RemovingImage selectedImage;
	
	StringListDialog typeDialog;
	
	private List<String> dialogOptions = new ArrayList<String>();
	
	private LinearLayout photoLayout;
	
	private File photoFile;
	
	private Bitmap photoBitmap;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Capture and
	 * pick both continue into REQUEST_CROP.
	 */
	private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    
	/**
	 * Upload threads write this list and submitTakePhoto reads it. It is always changed together
	 * with uploadedSlots, so one index refers to the same upload in both lists.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();  // 上传图片到服务器上的标签
	
	private List<Integer> uploadedSlots = new ArrayList<Integer>();  // uploadedUrls中每个URL所在的图片位置(1-3)
	
	/**
	 * Rebuilt on each uploadSelectedImages call from the slots that hold a bitmap, in order 1 to
	 * 3.
	 */
	private List<Integer> selectedPhotoIds = new ArrayList<Integer>();  // 选取的图片id
	
	private int currentPhotoIndex;
	
	/**
	 * True for photos, false for video. The type dialog sets it, and onResume and button_again
	 * force it to false.
	 */
	private boolean photoMode = true;
	
	/**
	 * Local path of the recorded video, read from the "video_url" extra in onCreate. It is null
	 * when the screen opens without that extra.
	 */
	private String videoUrl = "";
	
	/**
	 * Server URL from the last video or temp-photo upload. In video mode submitTakePhoto sends it
	 * as imgUrl.
	 */
	private String resultUrl = "";
	
	private VideoView videoView;
	
	private LinearLayout videoLayout;
	
	private Button lookButton;
	
	private Button againButton;
	
	/**
	 * Limits the success branch of message 1002 to one toast and navigation per submit. Pressing
	 * submit sets it back to true.
	 */
	private boolean shouldNavigate = true;
	
	/**
	 * 检查权限
	 */
	private boolean checkPermissions(boolean requestRecorder) {
		// Checks run in this order: camera, storage write, system-settings write and, when
		// requestRecorder is true, audio. The first false result ends the check with false. After
		// a grant, onRequestPermissionsResult calls startCapture, which runs this check again.
		boolean hasCameraPermission = PermissionUtils.requestPermission(this,
                AppConstants.PermissionType.CAMERA);
		
		if (!hasCameraPermission) {
            return false;
        }
        
		boolean hasWritePermission = PermissionUtils.requestPermission(this, 
				AppConstants.PermissionType.WRITE_EXTERNAL_STORAGE);
		
		if (!hasWritePermission) {
            return false;
        }
        
        Log.i(TAG, "checkPermisson WRITE_SETTINGS");

        boolean can = PermissionUtils.requestPermission(this,
                AppConstants.PermissionType.WRITE_SETTINGS);

        if (!can) {
            return false;
        }

        Log.i(TAG, "checkPermisson WRITE_SETTINGS OK");
        
        // Audio is checked only for video recording; takePhoto passes false.
        if (requestRecorder) {
        	boolean canRecord = PermissionUtils.requestPermission(this, 
                    AppConstants.PermissionType.AUDIO);
        	if (!canRecord) {
        		return false;
        	}
        }

        return true;
	}
    
    /**
     * Opens the system crop activity and asks for the cropped image as a bitmap in the "data"
     * extra (return-data). onActivityResult reads that bitmap under REQUEST_CROP.
     */
    private void cropImage(Uri uri) {
    	Log.i(TAG, uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // Lets the crop app read the content URI that launchCamera creates through FileProvider on
        // newer API levels.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CROP);
    }
    
    /**
     * Resume point after a permission grant. It branches on photoMode, so the capture the user
     * asked for is the one that continues.
     */
    private void startCapture() {
    	if (photoMode) {
    		takePhoto();
    	} else {
    		recordVideo();
    	}
    }

	/**
	 * Checks permissions including audio, then opens the recorder. The recorder starts this
	 * activity again with the video path.
	 */
	private void recordVideo() {
		if (!checkPermissions(true)) {
    		return;
    	}
		Intent i = new Intent(this, TinyVideoActivity.class);
		startActivity(i);
		
	}

    /**
     * Maps the selected view's id to slot 1, 2 or 3. It returns 0 when no slot is selected or the
     * slot has no bitmap yet. onActivityResult sets the bitmap before calling this, so tapping the
     * second image and cropping yields 2.
     */
    private int getSelectedImageIndex() {
    	if (selectedImage == null || selectedImage.getBitmap() == null) {
    		return 0;
    	}
    	switch (selectedImage.getId()) {
    		case R.id.id_img_one: {
    			return 1;
    		}
    		case R.id.id_img_two: {
    			return 2;
    		}
    		case R.id.id_img_three: {
    			return 3;
    		}
    	}
    	return 0;
    }

    /**
     * The camera output file lives on external storage. When storage is not mounted, launchCamera
     * omits EXTRA_OUTPUT and onActivityResult shows an error toast.
     */
    private boolean isExternalStorageMounted() {
    	String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
			return true; 
		}
		return false;
    }
    
    private void dismissPopup() {
    	if (takePhotoPopup != null) {
    		takePhotoPopup.dismiss();
    	}
    }
	
	/**
	 * Created on the main thread. Worker threads post here so that toasts, form submission and
	 * navigation run on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the submit button in photo mode, and by uploadVideoFile once resultUrl holds
			// the video URL.
			case 1001:
				submitTakePhoto();
				break;
				
			case 1002:
				// "0" means success. The upload methods send "-1" when an upload fails.
				final String resultCode = (String) msg.obj;
				if (resultCode.equals("0")) {
					if (shouldNavigate) {
						ToastUtils.showToast(TakepictureActivity.this, "上传成功!", Toast.LENGTH_SHORT);
						activityNavigator.finishAllExcept(TaxiActivity.class);
						shouldNavigate = false;
					}
				} else {
					ToastUtils.showColoredToast(TakepictureActivity.this, "上传失败!", 
				            Toast.LENGTH_SHORT, Color.RED);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Photo mode needs at least one uploaded URL. Video mode skips this check and sends resultUrl
	 * instead.
	 */
	private void submitTakePhoto() {
    	if (photoMode && (uploadedUrls == null || uploadedUrls.size() == 0)) {
    		ToastUtils.showToast(TakepictureActivity.this, "最少选择一张图片!", Toast.LENGTH_LONG);
    		return;
    	}
    	
    	showLoading();
    	StringBuilder sb = new StringBuilder();
    	String split = ";";
    	// Each URL is followed by ";", so uploaded URLs a and b give "a;b;".
    	for (int i = 0; i < uploadedUrls.size(); i++) {
    		if (i != uploadedUrls.size()) {
    			sb.append(uploadedUrls.get(i));
    			sb.append(split);
    		}
    	}
    	String imgList = "";
    	if (photoMode) {
    		 imgList = sb.toString();
    	} else {
    		imgList = resultUrl;
    	}
    	List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		nvs.add(new BasicNameValuePair("imgUrl", imgList));
		nvs.add(new BasicNameValuePair("accountId", AppDataStore.getEncodedId(this)));
		nvs.add(new BasicNameValuePair("description", descriptionEdit.getText().toString()));
		nvs.add(new BasicNameValuePair("phone", AppDataStore.getEncodedPhone(this)));
		nvs.add(new BasicNameValuePair("lon", AppDataStore.longitude));
		nvs.add(new BasicNameValuePair("lat", AppDataStore.latitude));
		nvs.add(new BasicNameValuePair("address", AppDataStore.address));
		// The server's reply arrives in uploadCallback.
		apiClient.postTaxiForm("addAppTakePhoto", nvs, 
				(byte) 26, uploadCallback);
    }
	
	/**
	 * Hides the loading view and forwards the server's reply string to uiHandler as message 1002.
	 * A null result sends nothing, so no toast appears.
	 */
	@SuppressWarnings("unchecked")
	private DataCallback uploadCallback = new DataCallback() {

		@Override
		public void onResult(Object object) {
			dismissLoading();
			if (object != null) {
				String resJson = (String) object;
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = resJson;
				uiHandler.sendMessage(msg);
			}
		}
    	
    };
    
    /**
     * Collects the slots that hold a bitmap, then uploads only the first of them on a worker
     * thread. For example, images in slots 2 and 3 give [2, 3] and upload temp_photo2.jpg.
     */
    private void uploadSelectedImages() {
    	selectedPhotoIds.clear();
    	if (imageOne.getBitmap() != null) {
    		selectedPhotoIds.add(1);
    	}
    	if (imageTwo.getBitmap() != null) {
    		selectedPhotoIds.add(2);
    	}
    	if (imageThree.getBitmap() != null) {
    		selectedPhotoIds.add(3);
    	}
    	if (selectedPhotoIds.size() > 0) {
    		showLoading();
    		currentPhotoIndex = selectedPhotoIds.get(0);
    		new Thread(new Runnable(){        
                @Override
                public void run() {
                	uploadTempPhoto(currentPhotoIndex);
                }
        	}).start(); 
    	} else {
    		ToastUtils.showToast(TakepictureActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT);
    	}
    }
    
    /**
     * Needs a recorded video path. The upload runs on a worker thread, and on success it leads to
     * submitTakePhoto through message 1001.
     */
    private void uploadVideo() {
    	if (TextUtils.isEmpty(videoUrl)) {
    		ToastUtils.showToast(TakepictureActivity.this, "请先录制视频", Toast.LENGTH_SHORT);
    		return;
    	}
    	
    	showLoading();
		new Thread(new Runnable(){        
            @Override
            public void run() {
            	uploadVideoFile();
            }
    	}).start(); 
    }
    
    private void takePhoto() {
    	if (!checkPermissions(false)) {
    		return;
    	}
		launchCamera();
	}
	
	
	/**
	 * Uploads headPath + "temp_photo<index>.jpg" as the multipart field "file". A JSON reply with
	 * "result" stores that URL in resultUrl and, when the URL is new, adds it to uploadedUrls with
	 * its slot.
	 */
	private void uploadTempPhoto(int index) {
		String saveFilePath = StoragePaths.headPath + "temp_photo" + index + ".jpg";
		// 将客户端的某个文件上传到服务器上的某个目录
        final DefaultHttpClient client = new DefaultHttpClient();  
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        String url = "https://www.upload-host.example/taxi/upload/uploadAppTakePhoto?phone=" + AppDataStore.getEncodedPhone(this);
        HttpPost httpPost = new HttpPost(ServerSetting.route(url));
        // 设置上传的文件
        File file = new File(saveFilePath);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new FileBody(file));
        httpPost.setEntity(entity);
        // 开始上传
        try {
        	 HttpResponse response = client.execute(httpPost);
			 String responseText = EntityUtils.toString(response.getEntity());
			 JSONObject jsonObject = new JSONObject(responseText);
			 // A reply without "result" falls through to the failure path below.
			 if (jsonObject.has("result")) {
				 resultUrl = jsonObject.getString("result");
				 // A URL already in the list is not added again, so its slot is not recorded a
				 // second time.
				 if (!uploadedUrls.contains(resultUrl)) {
					 uploadedUrls.add(resultUrl);
					 uploadedSlots.add(index);
				 }
				 
				 dismissLoading();
				 return;
			 }
		} catch (ClientProtocolException e) {
			  e.printStackTrace();
		} catch (IOException e) {
			  e.printStackTrace();
		} catch (JSONException e) {
			  e.printStackTrace();
		}
		// No "result" or an exception: the upload failed, shown as "上传失败!".
		dismissLoading();
		uiHandler.obtainMessage(1002, "-1").sendToTarget();
	}
	
	/**
	 * Same upload as uploadTempPhoto, but for downloadCachePath + saveFilePath, the file
	 * onActivityResult saved from the crop. Slot 1, for example, uploads downloadCachePath +
	 * "/traffic/head/temp_photo1.jpg". It runs on a worker thread.
	 */
	private void uploadPhotoFile(String saveFilePath, int slot) {
		// 将客户端的某个文件上传到服务器上的某个目录
        final DefaultHttpClient client = new DefaultHttpClient();  
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        String url = "https://www.upload-host.example/taxi/upload/uploadAppTakePhoto?phone=" + AppDataStore.getEncodedPhone(this);
        String path = StoragePaths.downloadCachePath + saveFilePath;
        HttpPost httpPost = new HttpPost(ServerSetting.route(url));
        // 设置上传的文件
        File file = new File(path);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new FileBody(file));
        httpPost.setEntity(entity);
        // 开始上传
        try {
        	 HttpResponse response = client.execute(httpPost);
			 String responseText = EntityUtils.toString(response.getEntity());
			 JSONObject jsonObject = new JSONObject(responseText);
			 if (jsonObject.has("result")) {
				 // A local variable, so the resultUrl field keeps the video URL.
				 String resultUrl = jsonObject.getString("result");
				 if (!uploadedUrls.contains(resultUrl)) {
					 uploadedUrls.add(resultUrl);
					 uploadedSlots.add(slot);
				 }
				 
				 dismissLoading();
				 return;
			 }
		} catch (ClientProtocolException e) {
			  e.printStackTrace();
		} catch (IOException e) {
			  e.printStackTrace();
		} catch (JSONException e) {
			  e.printStackTrace();
		}
		// No "result" or an exception: the upload failed, shown as "上传失败!".
		dismissLoading();
		uiHandler.obtainMessage(1002, "-1").sendToTarget();
	}
	
	/**
	 * This runs on a worker thread. It sends 1001 only after resultUrl is set, so the submission
	 * always sees the video's server URL. A failure hides the loading view and shows "上传失败!".
	 */
	private void uploadVideoFile() {
		// 将客户端的某个文件上传到服务器上的某个目录
        final DefaultHttpClient client = new DefaultHttpClient();  
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        String url = "https://www.upload-host.example/taxi/upload/uploadAppTakePhoto?phone=" + AppDataStore.getEncodedPhone(this);
        HttpPost httpPost = new HttpPost(ServerSetting.route(url));
        // 设置上传的文件
        File file = new File(videoUrl);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new FileBody(file));
        httpPost.setEntity(entity);
        // 开始上传
        try {
			 HttpResponse response = client.execute(httpPost);
			 String responseText = EntityUtils.toString(response.getEntity());
			 JSONObject jsonObject = new JSONObject(responseText);
			 if (jsonObject.has("result")) {
				 resultUrl = jsonObject.getString("result");
				 uiHandler.sendEmptyMessage(1001);
				 return;
			 }
		} catch (ClientProtocolException e) {
			  e.printStackTrace();
		} catch (IOException e) {
			  e.printStackTrace();
		} catch (JSONException e) {
			  e.printStackTrace();
		}
		dismissLoading();
		uiHandler.obtainMessage(1002, "-1").sendToTarget();
	}
	
	/**
	 * Asks the camera app to write the photo to take_photo.jpg in the app's external Pictures
	 * directory. onActivityResult rebuilds the same path to crop it.
	 */
	private void launchCamera() {
	     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     if (isExternalStorageMounted()) {
		     File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		     File file = new File(dir, TAKE_PHOTO_FILE_NAME);
		     Uri uri = null;
		     if (Build.VERSION.SDK_INT >= 24) {
		    	 uri = FileProvider.getUriForFile(getApplicationContext(), "com.mobile.traffic.fileProvider", file);
		     } else {
		    	 uri = Uri.fromFile(file);
		     }
		     intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	     }
	     startActivityForResult(intent, REQUEST_CAPTURE);
	}
	
	/**
	 * The type dialog appears at once and an outside tap does not close it, so the user picks
	 * photo or video first. onResume closes it when the screen returns with a video.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("随手拍");
		
		rightView = (TextView) findViewById(R.id.right);
		rightView.setText("提交");
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(this);
		
		descriptionEdit = (EditText) findViewById(R.id.edit_des);
		
		imageOne = (RemovingImage) findViewById(R.id.id_img_one);
		imageTwo = (RemovingImage) findViewById(R.id.id_img_two);
		imageThree = (RemovingImage) findViewById(R.id.id_img_three);
		
		// A back-image click clears that slot's upload and opens the source popup. A front-image
		// click only clears the upload.
		imageOne.setOnBackImageClickListener(backImageClickListener);
		imageTwo.setOnBackImageClickListener(backImageClickListener);
		imageThree.setOnBackImageClickListener(backImageClickListener);
		
		imageOne.setOnFrontImageClickListener(frontImageClickListener);
		imageTwo.setOnFrontImageClickListener(frontImageClickListener);
		imageThree.setOnFrontImageClickListener(frontImageClickListener);
		
		dialogOptions.clear();
		dialogOptions.add("照片");
		dialogOptions.add("视频");
		
		typeDialog = new StringListDialog(this);
		typeDialog.setItems(dialogOptions);
		typeDialog.show();
		typeDialog.setCanceledOnTouchOutside(false);
		typeDialog.setOnItemSelectedListener(this);
	
		inflater = LayoutInflater.from(this);

		// The popup holds the camera, album and cancel buttons, all handled in onClick.
		popupView = inflater.inflate(R.layout.buttom_popup_takephotos, null);
		
		takePhotoPopup = new TakePhotoPopup(this, popupView);
		
		cancelButton = (Button) popupView.findViewById(R.id.cancelId);
		takePhotosButton = (Button) popupView.findViewById(R.id.takePhotosId);
		albumButton = (Button) popupView.findViewById(R.id.fromPhotosAlbumId);
		
		cancelButton.setOnClickListener(this);
		takePhotosButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		photoLayout = (LinearLayout) findViewById(R.id.layout_photo);
		photoLayout.setOnClickListener(this);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		videoLayout = (LinearLayout) findViewById(R.id.vider_layout);
		lookButton = (Button) findViewById(R.id.button_look);
		lookButton.setOnClickListener(this);
		
		againButton = (Button) findViewById(R.id.button_again);
		againButton.setOnClickListener(this);
		
		activityNavigator = ActivityStack.getInstance();
		activityNavigator.pushActivity(TakepictureActivity.this);
		
		Log.d(TAG, "this current dir is " + this.getBaseContext().getCacheDir());	
	}
	
	/* 打开相册*/
	public void openAlbum(){
	    Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("image/*");
	    startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	public void onItemSelected(String val) {
		if (val.equals("照片")) {
			photoMode = true;
		} else {
			photoMode = false;
			imageOne.setVisibility(View.INVISIBLE);
			imageTwo.setVisibility(View.INVISIBLE);
			imageThree.setVisibility(View.INVISIBLE);
			recordVideo();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK) {
			// A cancelled pick returns null data, which this check skips.
			if (data != null) {
				 Uri uri = data.getData();
			     Log.i(TAG, uri.toString()); 
			     cropImage(uri);
			}
		} else if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			if (isExternalStorageMounted()) {
	 		     File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	 		     photoFile = new File(dir, TAKE_PHOTO_FILE_NAME);
	 		     Uri photoUri = null;
	 		     if (Build.VERSION.SDK_INT >= 24) {
	 		    	photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.mobile.traffic.fileProvider", photoFile);
	 		     } else {
	 		    	photoUri = Uri.fromFile(photoFile);
	 		     }
	 		    
	 		     cropImage(photoUri);
			 } else {
				 ToastUtils.showColoredToast(TakepictureActivity.this, "未找到存储卡，无法存储照片！", 
				            Toast.LENGTH_SHORT, Color.RED);
			 }
		} else if (requestCode ==  REQUEST_CROP) {
			// A cancelled crop with null data, or any other failure in this block, throws and is
			// only logged.
			try {
				 photoBitmap = (Bitmap) data.getParcelableExtra("data");
				 if (photoBitmap != null) {
					 if (selectedImage != null) {
						 selectedImage.setBitmap(photoBitmap);
					 }
					 // The slot is computed after setBitmap, so a selected slot gives 1 to 3. With
					 // no selection it is 0 and the file becomes temp_photo0.jpg.
					 final int slot = getSelectedImageIndex();
					 // uploadPhotoFile reads this file back as downloadCachePath plus this path.
					 final String saveFilePath = "/traffic/head/temp_photo" + slot + ".jpg";
					 Log.i(TAG, "saveFilePath == " + saveFilePath);
					 ImageFileUtils.saveHeadImage(photoBitmap, saveFilePath);
					 dismissPopup();
					 showLoading();
					 new Thread(new Runnable(){        
		                 @Override
		                 public void run() {
		                	uploadPhotoFile(saveFilePath, slot);
		                 }
		        	 }).start(); 
				 }
				 // The popup closes even when no bitmap came back.
				 dismissPopup();
			 } catch (Exception e) {
			      Log.e(TAG, "Exception", e);
			 }
		} else if (AppConstants.PermissionType.WRITE_SETTINGS.getRequestCode() == requestCode) {
            Log.i(TAG, "onActivityResult write settings resultCode " + resultCode);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The position is the 1-based slot; the URL uploaded from that slot, if any, is removed. The
	 * tapped view becomes the target slot for the next crop result.
	 */
	private RemovingImage.BackImageClickListener backImageClickListener = new RemovingImage.BackImageClickListener() {

		@Override
		public void onBackImageClick(View view, int position) {
			try {
				if (uploadedUrls != null && uploadedUrls.size() != 0 && uploadedSlots.contains(position)) {
					// The slot's index in uploadedSlots picks the URL to drop. Integer.valueOf
					// makes the next remove delete the slot value rather than the element at that
					// index. With slots [1, 3] and URLs [a, c], tapping slot 3 removes c and
					// leaves slots [1].
					uploadedUrls.remove(uploadedSlots.indexOf(position));
					uploadedSlots.remove(Integer.valueOf(position));
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			
			selectedImage = (RemovingImage) view;
			takePhotoPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		}
		
	};
	
	private RemovingImage.FrontImageClickListener frontImageClickListener = new RemovingImage.FrontImageClickListener() {

		@Override
		public void onFrontImageClick(int position) {
			try {
				// Same removal as the back-image listener, without opening the popup.
				if (uploadedUrls != null && uploadedUrls.size() != 0 && uploadedSlots.contains(position)) {
					uploadedUrls.remove(uploadedSlots.indexOf(position));
					uploadedSlots.remove(Integer.valueOf(position));
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fromPhotosAlbumId: {
			openAlbum();
			break;
		}
		case R.id.cancelId: {
			dismissPopup();
			break;
		}
		case R.id.takePhotosId: {
			takePhoto();
			break;
		}
		case R.id.right: {
			// Reset so that one successful reply shows its toast and navigates once.
			shouldNavigate = true;
			// A description is required in both modes.
			if (descriptionEdit.getText().toString() == null || descriptionEdit.getText().toString().trim().equals("")) {
				ToastUtils.showToast(TakepictureActivity.this, "请输入描述信息", Toast.LENGTH_SHORT);
				return;
			} 
			if (photoMode) {
				uiHandler.sendEmptyMessage(1001);
			} else {
				uploadVideo();
			}
			break;
		}
		case R.id.back: {
			// Leaves through the activity stack and keeps TaxiActivity as the screen that remains.
			activityNavigator.finishAllExcept(TaxiActivity.class);
			break;
		}
		case R.id.button_look: {
			videoView.start();
			break;
		}
		// Re-record: the recorder starts this activity again with the new video path.
		case R.id.button_again: {
			photoMode = false;
			imageOne.setVisibility(View.INVISIBLE);
			imageTwo.setVisibility(View.INVISIBLE);
			imageThree.setVisibility(View.INVISIBLE);
			startActivity(new Intent(this, TinyVideoActivity.class));
			break;
		}
		default:
			break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        
        // Null when the screen was opened without a recording; TextUtils.isEmpty treats null as
        // empty.
        videoUrl = getIntent().getStringExtra("video_url");
        
        initViews();
    }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns to TaxiActivity through the activity stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityNavigator.finishAllExcept(TaxiActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
		// Only the first result is checked. On a grant, startCapture re-runs the permission
		// checks, so any permission still missing is requested next. Two grants log "-0-0".
		if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCapture();
			String out = "";
		    for (int i = 0; i < grantResults.length; i++) {
		    	out += ("-" + grantResults[i]);
		    }
		    Log.i(TAG, "user granted the permission!" + out);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// When coming back with a recorded video, the screen switches to video mode. The type
		// dialog that initViews always shows is closed.
		if (!TextUtils.isEmpty(videoUrl)) {
			photoMode = false;
			photoLayout.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.VISIBLE);
			videoView.setVideoPath(videoUrl);
			typeDialog.dismiss();
		}
	}
	
}
