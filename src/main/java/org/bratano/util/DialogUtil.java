/*
 * Builds and shows the app's dialogs. Each method creates an AlertDialog, shows it, replaces its
 * window content with an app layout, and attaches click handlers to views found by id. The visible
 * dialog is returned, so the caller can dismiss it or look up more views. Button and list clicks
 * mostly dismiss the dialog first and then report to a DialogCallback; the caller overrides only
 * the no-op methods it needs. Many variants then set the window to four fifths of the screen
 * width.
 */
package org.bratano.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.bratano.app.R;

public class DialogUtil {

	/**
	 * Shows a single-button message. The title view is hidden when title is null or empty, and the
	 * cancel view is always hidden. Tapping the commit view dismisses the dialog and then calls
	 * callback.commit() if a callback was given.
	 */
	public static AlertDialog message(Context context,String title, String content, final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own layout the first
		// time it is shown, which would replace any content set earlier.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_question_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

		if (title == null || "".equals(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		tv_content.setText(content);

		// The dialog is dismissed before the callback runs. With a null callback, a tap only
		// closes the dialog.
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

				if (callback != null) {
					switch (view.getId()) {
					case R.id.tv_commit:
						callback.commit();
						break;

					default:
						break;
					}
				}
			}
		};

		tv_commit.setOnClickListener(listener);

		tv_cancel.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The product is taken before dividing in integer math, so a 1080-pixel-wide screen gives
		// 1080 * 4 / 5 = 864 pixels.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(lp);

		return dialog;
	}

	/**
	 * Shows fixed text with one button that only dismisses the dialog. There is no callback, and
	 * the window width is left as the theme sets it.
	 */
	public static AlertDialog unfinishTips(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_question_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

		// Only this variant turns on the content icon of the shared question layout.
		ImageView img_contentIcon = (ImageView) window.findViewById(R.id.img_contentIcon);
		img_contentIcon.setVisibility(View.VISIBLE);

		tv_content.setTextColor(context.getResources().getColor(R.color.grey_56));
		// The size is in scaled pixels, so it follows the user's font-size setting.
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		tv_content.setText("主人，我正努力为您打开新世界的大门！敬请期待！");
		tv_commit.setText("好呗～");
		tv_commit.setTextColor(context.getResources().getColor(R.color.blue_4a90e2));

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		};

		tv_commit.setOnClickListener(listener);

		tv_title.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);

		return dialog;
	}

	/**
	 * Two-button question. The title is hidden when null or empty. The cancel view leads to
	 * callback.cancel() and the commit view to callback.commit(), each after the dialog is
	 * dismissed.
	 */
	public static AlertDialog question(Context context, String title, String content, final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_question_dialog);
		// Clears the window's default background, so only the layout's own views are drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

		if (title == null || "".equals(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		
		tv_content.setText(content);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

				if (callback != null) {
					// One listener serves both buttons and tells them apart by view id. Any other
					// id only dismisses the dialog.
					switch (view.getId()) {
					case R.id.tv_cancel:
						callback.cancel();
						break;
					case R.id.tv_commit:
						callback.commit();
						break;
					default:
						break;
					}
				}
			}
		};

		tv_commit.setOnClickListener(listener);
		tv_cancel.setOnClickListener(listener);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(lp);

		return dialog;
	}

	/**
	 * Two-button dialog whose body is the fixed img_import_tips image. The buttons behave as in
	 * question: cancel calls cancel() and commit calls commit().
	 */
	public static AlertDialog imgDialog(Context context, int imgRes , final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_img_dialog);

		ImageView img_content = (ImageView) window.findViewById(R.id.img_content);
		TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

		// The picture always comes from this fixed mipmap resource.
		img_content.setImageResource(R.mipmap.img_import_tips);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

				if (callback != null) {
					switch (view.getId()) {
					case R.id.tv_cancel:
						callback.cancel();
						break;
					case R.id.tv_commit:
						callback.commit();
						break;
					default:
						break;
					}
				}
			}
		};

		tv_commit.setOnClickListener(listener);
		tv_cancel.setOnClickListener(listener);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(lp);

		return dialog;
	}

	/**
	 * Builds the plain two-button question first, then adds an optional icon to the dialog that is
	 * already showing.
	 */
	public static AlertDialog question(Context context, int iconRes, String title, String content,
			final DialogCallback callback) {
		final AlertDialog dialog = question(context, title, content, callback);
		Window window = dialog.getWindow();

		// 显示icon
		ImageView img_icon = (ImageView) window.findViewById(R.id.img_icon);
		// The icon starts hidden. Resource ids are positive, so an iconRes of 0 or below leaves it
		// that way.
		img_icon.setVisibility(View.GONE);
		if (iconRes > 0) {
			img_icon.setVisibility(View.VISIBLE);
			img_icon.setImageResource(iconRes);
		}

		// Applies the same four-fifths width that the delegated call already set.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(lp);

		return dialog;
	}

	/**
	 * Shows a titled list backed by the caller's adapter. Tapping a row dismisses the dialog and
	 * passes the row's adapter position to callback.onItemSelected.
	 */
	public static AlertDialog menuList(Context context, int iconRes, String title, BaseAdapter adapter, final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_list_dialog);

		ImageView img_icon = (ImageView) window.findViewById(R.id.img_icon);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_noRecordTips = (TextView) window.findViewById(R.id.tv_noRecordTips);
		ListView lv_menu = (ListView) window.findViewById(R.id.lv_menu);

		// 显示icon
		img_icon.setVisibility(View.GONE);
		// An iconRes above 0 shows that drawable beside the title; any other value keeps the icon
		// hidden.
		if (iconRes > 0) {
			img_icon.setVisibility(View.VISIBLE);
			img_icon.setImageResource(iconRes);
		}

		tv_title.setText(title);

		lv_menu.setAdapter(adapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				dialog.dismiss();

				if (callback != null) {
					// pos is the row's position in the adapter, starting at 0 for the first row.
					callback.onItemSelected(pos);
				}
			}
		});

		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// Only lists with more than 5 items get a fixed height of three fifths of the screen, for
		// example 1920 * 3 / 5 = 1152 pixels. The count is read once here, so items added to the
		// adapter later do not resize the window.
		if (adapter != null && adapter.getCount() > 5) {
			lParams.height = dMetrics.heightPixels * 3 / 5;
		}

		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);

		// A null or empty adapter shows the no-records tip. The list view itself stays in place.
		if (adapter == null || adapter.getCount() == 0) {
			tv_noRecordTips.setVisibility(View.VISIBLE);
		}

		return dialog;
	}
	
	/**
	 * Same list dialog as the titled variant, but without the header and with a different list
	 * background.
	 */
	public static AlertDialog menuList(Context context, BaseAdapter adapter, final DialogCallback callback){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_list_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_noRecordTips = (TextView) window.findViewById(R.id.tv_noRecordTips);
		ListView lv_menu = (ListView) window.findViewById(R.id.lv_menu);
		// Hides the container that holds the title, not just the title, so every view sharing that
		// container disappears with it.
		View parent = (View) tv_title.getParent();
		parent.setVisibility(View.GONE);
		// This cast requires the list's direct parent in layout_list_dialog to be a LinearLayout;
		// any other parent type throws ClassCastException here.
		LinearLayout listParent = (LinearLayout) lv_menu.getParent();
		listParent.setBackgroundResource(R.mipmap.seabar_input);
		
		lv_menu.setAdapter(adapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				dialog.dismiss();
				
				if (callback != null) {
					callback.onItemSelected(pos);
				}
			}
		});
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		if (adapter != null && adapter.getCount() > 5) {
			lParams.height = dMetrics.heightPixels * 3 / 5;
		}
		
		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);
		
		if (adapter == null || adapter.getCount() == 0) {
			tv_noRecordTips.setVisibility(View.VISIBLE);
		}
		
		return dialog;
	}


	/**
	 * Shows the tips text above an image loaded from a remote QR-code service.
	 */
	public static AlertDialog qrCode(Context context,String tips,final String content){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_qrcode_dialog);

		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		ImageView img_qrcode = (ImageView) window.findViewById(R.id.img_qrcode);
		tv_content.setText(tips);

		// A null content shows no code image. Otherwise content, URL-encoded, is the url query value
		// of the image request.
		if(content!=null) {
			ImageLoader.getInstance().displayImage(String.format("http://s.jiathis.com/qrcode.php?url=%s", Uri.encode(content)), img_qrcode);
		}
		
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the image tries to open content as a URI with ACTION_VIEW. Any exception
				// is ignored, such as ActivityNotFoundException when no app can handle the URI,
				// and the dialog is dismissed either way.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(content));
					context.startActivity(intent);
				}catch(Exception e){

				}
				dialog.dismiss();
			}
		};

		img_qrcode.setOnClickListener(listener);

		return dialog;
	}
	
	/**
	 * Single-field input dialog. The field is prefilled with currText, and the confirm button
	 * returns the field's text through callback.commit(String).
	 */
	public static AlertDialog inputDialog(Context context, String title, String hint, String currText, int inputType,final DialogCallback callback){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		dialog.show();
		Window window = dialog.getWindow();
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no editable view, and
		// that flag keeps the soft keyboard from appearing. Clearing it lets the EditText in the
		// custom layout take keyboard input.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Resizes the window when the keyboard opens, so the field and button stay above it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setContentView(R.layout.layout_input_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		final EditText edt_input = (EditText) window.findViewById(R.id.edt_input);
		Button btn_commit = (Button) window.findViewById(R.id.btn_commit);

		tv_title.setText(title);
		edt_input.setHint(hint);
		// inputType takes InputType flags such as InputType.TYPE_CLASS_NUMBER and is passed to the
		// EditText unchanged.
		edt_input.setInputType(inputType);
		edt_input.setText(currText);
		
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				if (callback != null) {
					// The text is sent as typed, without trimming, so an empty field yields an
					// empty string.
					callback.commit(edt_input.getText().toString());
				}
			}
		};
		
		btn_commit.setOnClickListener(listener);
		
		return dialog;
	}

	/**
	 * Callback with empty default bodies, so callers override only what their dialog uses. The
	 * dialogs above call commit() and cancel() for buttons, onItemSelected(int) for list rows, and
	 * commit(String) for text input.
	 */
	public static class DialogCallback {

		public void onItemSelected(int pos) {
		}

		public void commit() {
		}

		public void commit(List<String> selItem) {
		}

		public void commit(String inputStr) {
		}

		public void cancel() {
		}
	}

	/**
	 * Shows any layout at four-fifths width and attaches no handlers. The caller finds and wires
	 * the views in the returned dialog's window.
	 */
	public static AlertDialog commonDialog(Context context, int layoutRes) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		dialog.show();
		Window window = dialog.getWindow();
		// Clearing this flag lets any editable view in the caller's layout bring up the soft
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);
		return dialog;
	}

	/**
	 * Like the plain commonDialog, but also loads url into the contract_img view, so layoutRes
	 * must contain that id.
	 */
	public static AlertDialog commonDialog(Context context, int layoutRes,String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The display options come from ImageLoaderUtil and are shared with the app's other image
		// loads.
		DisplayImageOptions options = ImageLoaderUtil.getOptions();

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);

		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);

		ImageView contract_img = (ImageView) window.findViewById(R.id.contract_img);
		imageLoader.displayImage(url,contract_img,options);
		return dialog;
	}
	
	/**
	 * Shows layoutRes and makes its btn_submit view dismiss the dialog. The layout must contain
	 * btn_submit, or setting the listener on the null lookup throws NullPointerException.
	 */
	public static AlertDialog commonDialog(Context context, int layoutRes,final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);
		Button btn_submit = (Button) window.findViewById(R.id.btn_submit);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		btn_submit.setOnClickListener(listener);
		return dialog;
	}


	/**
	 * Shows layoutRes and wires only its tv_cancel view, if present, to dismiss the dialog.
	 * Progress and text updates are left to the caller, who can look views up in the returned
	 * dialog's window.
	 */
	public static AlertDialog showDownloadDialog(Context context, int layoutRes,ProgressBar progress,String title,String updateProgress,
																				String length,final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);

		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;

		TextView  view = (TextView) window.findViewById(R.id.tv_cancel);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_cancel:
						dialog.dismiss();
						break;
				}
			}
		};
		// The update screen's layout has no tv_cancel.
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return dialog;
	}

	/**
	 * Shows layoutRes with str_prov placed in tv_plate_prov. tv_cancel only dismisses; tv_commit
	 * dismisses and then sends the combined text to callback.commit(String).
	 */
	public static AlertDialog customDialog(Context context, int layoutRes,final String str_prov,final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);

		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;

		final TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		final TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		final TextView tv_plate_prov = (TextView) window.findViewById(R.id.tv_plate_prov);
		final EditText tv_plate_num = (EditText) window.findViewById(R.id.tv_plate_num);
		tv_plate_prov.setText(str_prov);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_cancel:
						dialog.dismiss();
						break;
					case R.id.tv_commit:
						dialog.dismiss();
						if(callback!=null){
							// The label text is joined with the typed text with no separator; for
							// example, "A" and "12345" give "A12345".
							callback.commit(tv_plate_prov.getText().toString()+tv_plate_num.getText().toString());
						}
						break;
				}
			}
		};

		tv_cancel.setOnClickListener(listener);
		tv_commit.setOnClickListener(listener);

		return dialog;
	}

	/**
	 * Shows layoutRes with mtitle in tv_title and the drawable resource in iv_img. btn_submit only
	 * dismisses. The layout must contain all three ids.
	 */
	public static AlertDialog commonDialog(Context context, int layoutRes,String mtitle,int resource,final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(layoutRes);
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		dMetrics = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = dMetrics.widthPixels * 4 / 5;
		window.setAttributes(lParams);
		
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText(mtitle);
		
		ImageView iv_img = (ImageView) window.findViewById(R.id.iv_img);
		iv_img.setImageResource(resource);
		
		Button btn_submit = (Button) window.findViewById(R.id.btn_submit);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		btn_submit.setOnClickListener(listener);
		return dialog;
	}

	// 弹出更新提示框
	public static AlertDialog updateTips(Context context, String title, String content, final DialogCallback callback) {
		// The UpdateDialog style is passed to the builder, so this dialog takes that theme instead
		// of the default one.
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.UpdateDialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_update_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_msg);
		Button btn_commit = (Button) window.findViewById(R.id.btn_commit);

		if (title == null || "".equals(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}

		// content is parsed as HTML, so markup such as "<b>…</b>" shows in bold and "<br>" as a
		// line break.
		tv_content.setText(Html.fromHtml(content));

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The layout here has only one button, so commit is the only callback this dialog
				// makes.
				switch (view.getId()) {
					case R.id.btn_commit:

						dialog.dismiss();

						if (callback != null) {
							callback.commit();
						}

						break;
					default:
						break;
				}
			}
		};

		btn_commit.setOnClickListener(listener);

		return dialog;
	}

}
