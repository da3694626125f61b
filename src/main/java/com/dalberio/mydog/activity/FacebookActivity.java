/*
 * Lets the user share a pet's photo and a story to Facebook, either through the native share
 * dialog when one can be presented or by uploading the photo with a message through a Graph
 * request. The UiLifecycleHelper is driven from this activity's lifecycle callbacks and reports
 * session changes to onSessionStateChange. A publish request waits in pendingAction until the
 * session has publish permission and the user is known, then handlePendingAction runs it, and that
 * field survives recreation through the saved instance state. The photo comes from the dog's saved
 * file, a default drawable or a gallery pick, which is cropped to 400 by 400 and written back to
 * the dog's file.
 */
package com.dalberio.mydog.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.dalberio.mydog.R;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FacebookActivity extends FragmentActivity {

	/**
	 * Publish step waiting to run; NONE means nothing is queued.
	 */
	private enum PendingAction {
		NONE, POST_STATUS_UPDATE
	}

	private UiLifecycleHelper uiHelper;
	private ViewGroup controlsContainer;

	private Button shareButton,petlogFacebook;
	private TextView topbar;
	private ImageView petImage;
	private Bitmap bitmap;
	private File destFile;
	private EditText shareStory;

	private PetLogDog dog;

	/**
	 * Set once in onCreate; when true, updateUI hides the login button and publishing goes through
	 * the share dialog.
	 */
	private boolean canPresentShareDialog;

	private LoginButton loginButton;
	private GraphUser user;
	private static final int SELECT_IMAGE = 10001;
	/**
	 * Permission the session must hold before the direct photo upload is attempted.
	 */
	private static final String PERMISSION = "publish_actions";
	private final String PENDING_ACTION_BUNDLE_KEY = "com.dalberio.facebook:PendingAction";
	private final FragmentManager fm = getSupportFragmentManager();
	private PendingAction pendingAction = PendingAction.NONE;

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder() {
		return new FacebookDialog.ShareDialogBuilder(this).setName(
				"Pet Registry App").setLink(
						"https://social.example/pet-registry-page");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);

		// The helper is created and given the saved state before anything else, and callback
		// routes its session changes to onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		shareButton = (Button) findViewById(R.id.petlog_share);
		
		petlogFacebook	 = (Button) findViewById(R.id.petlog_facebook);
		
		petlogFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GlobalUtil.visitWebsite(FacebookActivity.this, getString(R.string.petlog_facebook_web));
			}
		});

		// Restores the action that was queued before recreation, using the name that
		// onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			String name = savedInstanceState
					.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}

		// initialUI assigns controlsContainer, so it has to run before the fragment check below
		// uses that field.
		initialUI();

		// If a fragment is still in the container, the main controls stay hidden, and the listener
		// shows them again once the back stack is empty.
		Fragment fragment = fm.findFragmentById(R.id.fragment_container);
		if (fragment != null) {
			controlsContainer.setVisibility(View.GONE);
		}
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fm.getBackStackEntryCount() == 0) {
					controlsContainer.setVisibility(View.VISIBLE);
				}
			}
		});

		canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

	}

	public void initialUI(){
		
		topbar	 		= 	(TextView)findViewById(R.id.facebook_topbar);	
		petImage 		= 	(ImageView) findViewById(R.id.image_view);
		shareStory		 = (EditText)findViewById(R.id.share_facebook);

		// The dog is read from the "dog" extra, and may be missing.
		dog = (PetLogDog) getIntent().getSerializableExtra("dog");
		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
				FacebookActivity.this.user = user;
				updateUI();
				// It's possible that we were waiting for this.user to be
				// populated in order to post a
				// status update.
				handlePendingAction();
			}
		});

		// The photo file is named after the dog's id, in a petlog folder under app-specific
		// external storage; for example, id 42 gives petlog/42.jpg.
		if(dog != null) destFile = new File(getExternalFilesDir(null) + "/petlog", dog.getId() + ".jpg");
		
		// A default drawable is decoded first, so there is an image to upload even without a saved
		// photo; a saved file or a gallery pick replaces it.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icn_home_lost_found);

		if(dog != null) {
			if(dog.isPremium()){
				topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_purple));
			}
			if(destFile.exists()) {
				bitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
				petImage.setImageBitmap(bitmap);
				petImage.setBackgroundResource(0);
			}
			// The story box starts with text that StringFormatter builds from the dog's name, and
			// the user can edit it before posting.
			shareStory.setText(StringFormatter.formatEmailBody(FacebookActivity.this, dog.getName()));
		}

		petImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectImageFromGallery();
			}
		});

		controlsContainer = (ViewGroup) findViewById(R.id.main_ui_container);

	}
	
	public void selectImageFromGallery() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, SELECT_IMAGE);
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * A cancelled or refused authorization while an action is queued drops the action and tells
	 * the user. OPENED_TOKEN_UPDATED, the state reached after new permissions are granted, runs
	 * the queued action instead. Either way the buttons are then refreshed.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(FacebookActivity.this).setTitle(R.string.facebook_cancelled).setMessage(R.string.facebook_permission_not_granted).setPositiveButton(R.string.facebook_ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
		updateUI();
	}

	/**
	 * Shows the login button only when there is no open session and the share dialog is
	 * unavailable. For example, a closed session with no dialog shows login, and any other
	 * combination shows the share button. The click listener is attached again on each call.
	 */
	private void updateUI() {
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());

		if (enableButtons == false && canPresentShareDialog == false) {
			loginButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					performPublish(PendingAction.POST_STATUS_UPDATE,
							canPresentShareDialog);
				}
			});
		}
	}

	/**
	 * pendingAction is cleared before the action runs, so postStatusUpdate can queue it again if
	 * it still cannot publish.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		}
	}

	/**
	 * Uses the share dialog first when it is available. Otherwise it uploads directly only if the
	 * user has been fetched and publish permission is held. Failing both, it queues the post,
	 * which is retried from onUserInfoFetched or after a token update.
	 */
	private void postStatusUpdate() {
		Session session = Session.getActiveSession();
		boolean hasPublishPermission = (session != null && session.getPermissions().contains(PERMISSION));
		
		if (canPresentShareDialog) {
			FacebookDialog shareDialog = createShareDialogBuilder().build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else if (user != null && hasPublishPermission) {
			if (bitmap != null) {
				Toast.makeText(this, "Sending...", Toast.LENGTH_LONG).show();
				Request uploadPhotoRequest = Request.newUploadPhotoRequest(
						Session.getActiveSession(), bitmap,
						uploadPhotoRequestCallback);
				// The story text is added as the photo's message parameter before the request runs
				// in the background.
				Bundle params = uploadPhotoRequest.getParameters();
				params.putString("message", shareStory.getText().toString());
				uploadPhotoRequest.setParameters(params);
				uploadPhotoRequest.executeAsync();
			}
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}
	}

	private Request.Callback uploadPhotoRequestCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			// Success means the response has a non-empty string "id"; a failed request has no
			// graph object.
			Object responseObject = response.getGraphObject() == null ? null : response.getGraphObject().getProperty("id");
			if (responseObject != null && responseObject instanceof String) {
				String responseStr = (String) responseObject;
				if (!TextUtils.isEmpty(responseStr)){
					Toast.makeText(FacebookActivity.this, R.string.facebook_successfully_posted_post, Toast.LENGTH_SHORT).show();
					// A successful post closes the screen; after a failure the user stays here and
					// can try again.
					finish();
					return;
				}
			}
			Toast.makeText(FacebookActivity.this, "failed to upload image", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * With a session, the action is queued, then run at once if publish permission is held, or a
	 * permission request is made if the session is open, and the later token update runs the
	 * action. When neither applies, allowNoSession, which receives canPresentShareDialog, still
	 * lets the action run, so it ends in the share dialog.
	 */
	private void performPublish(PendingAction action, boolean allowNoSession) {
		Session session = Session.getActiveSession();
		boolean hasPublishPermission = (session != null && session.getPermissions().contains(PERMISSION));
		
		if (session != null) {
			pendingAction = action;
			if (hasPublishPermission) {
				handlePendingAction();
				return;
			} else if (session.isOpened()) {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
				return;
			}
		}
		if (allowNoSession) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		// Only the enum name is stored, and onCreate turns it back into the value with valueOf.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A gallery pick is handled here. Every other result goes to the helper, so Facebook
		// login, permission and dialog results reach the SDK.
		if(resultCode == RESULT_OK && requestCode == SELECT_IMAGE) {
			InputStream stream;
			try {
				stream = getContentResolver().openInputStream(data.getData());
				Bitmap selectedImage = BitmapFactory.decodeStream(stream);
				
				// extractThumbnail scales the image and then cuts out its centre; for example, a
				// 1200x800 photo is scaled to 600x400 and cut to its central 400x400 square.
				Bitmap croppedImage = ThumbnailUtils.extractThumbnail(selectedImage, 400, 400);
				
				stream.close();
				
				// The cropped image becomes the one that is uploaded, and it is also saved as the
				// dog's photo for the next time this screen opens.
				bitmap = croppedImage;
				petImage.setImageBitmap(croppedImage);
				petImage.setBackgroundResource(0);
				
				saveBitmap(croppedImage);
			} catch (IOException e) {
				Toast.makeText(FacebookActivity.this, "failed to open image", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
	}

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,Bundle data) {
		}
	};

	private void saveBitmap(Bitmap croppedImage) {
		// Try-with-resources closes the stream whether or not the compress and flush succeed.
		try (FileOutputStream fos = new FileOutputStream(destFile)) {
			// JPEG at quality 100; a write error is shown, leaving the previous file if one
			// existed.
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			Toast.makeText(FacebookActivity.this, "failed to save image", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		updateUI();
	}

}
