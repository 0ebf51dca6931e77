/*
 * Listens for app removal and delete requests and shows a system overlay window that lets the user
 * delete a removed app's stored package files, then reports the deletion's progress. When a
 * package is fully removed, the receiver sends an ordered custom broadcast with the package name.
 * It handles that broadcast itself by looking up matching stored items, showing the dialog,
 * aborting the broadcast, recording analytics, deleting the database row and announcing a
 * data-delete broadcast. The single and batch delete actions build the same dialog and start
 * background tasks whose callbacks arrive in DeleteListener or DeleteListListener. createWMDialog
 * must run before addView and before any callback, because it binds every view field, several of
 * them static and so shared by all instances.
 */
package com.jaldara.gamehelper.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.data.DataListener;
import com.jaldara.gamehelper.data.DeleteMorePackageBroadcastTask;
import com.jaldara.gamehelper.data.DeletePackageFileTask;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.analytics.AnalyticsManager;
import com.jaldara.gamehelper.lib.db.ItemOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BroadcastListener extends BroadcastReceiver {

	/**
	 * Rows returned by the most recent lookup by package name in the custom removal branch.
	 */
	private List<PackManItem> list;
	private BroadcastReceiver receiver;
	private String packagePath;
	private TextView showText;
	/**
	 * Stays -1 until the first onProgress, then holds the last reported max. Static, so it carries
	 * over between receiver instances and dialogs.
	 */
	private static int finishCount=-1;
	private String appName;

	private WindowManager.LayoutParams params;
	/**
	 * Items from the batch delete intent; the whole list is handed to
	 * DeleteMorePackageBroadcastTask.
	 */
	private ArrayList<PackManItem> batchdelete_item;
		/**
		 * 卸载弹框的声明
		 */
		private View view;
		/**
		 * Reassigned on every createWMDialog; the button handlers remove the current overlay view
		 * through it.
		 */
		public static WindowManager wm;
		/**
		 * Static view references are replaced each time a dialog is built, so task callbacks
		 * always write to the most recently created overlay.
		 */
		private static TextView fileTotalCount;
		private static TextView deleteState;
		private Button confirmBtn;
		private Button cancelBtn;
		
		
		private LinearLayout sureDeleteDialog_layout;
		private LinearLayout sureDeleteDialog_prelayout;
		private LinearLayout sureDeleting_layout;
		
		private static Button confirmDeleteingBtn;
		private static Button cancelDeleteingBtn;
		private static ProgressBar deleteProgress;
		private static TextView deletePackName;
		/**
		 * Written only through setDeletePackPath.
		 */
		private static String deletePackPath;
		private Bitmap mbitMap;
		private View deleteview;
		private LinearLayout dialog_backlayout;
		private TextView dialog_titletext;
		
		private TextView sureDelDig_appname;
		private TextView sureDelDig_version;
		private TextView sureDelDig_size;
		private ImageView sureDelDig_icon;
		/**
		 * Obtained when the receiver is constructed; supplies the PackManItem DAO used for lookups
		 * and row deletion.
		 */
		private ItemOpenHelper helper = OpenHelperManager.getHelper(GlobalApplication.getContext(),ItemOpenHelper.class);
		/**
		 * One listener serves all four overlay buttons and dispatches on the clicked view's id;
		 * items come from the tags set in createWMDialog.
		 */
		private View.OnClickListener l = new View.OnClickListener() {
			

			public void onClick(View v) {

				int id = v.getId();
				if (id == R.id.mzw_pack_manager_broadcast_dialog_confirm) {

					// The tag is the item passed to createWMDialog.
					PackManItem item = (PackManItem)v.getTag();
					if(item != null){
						// Clears the stop flag before the file task starts; the
						// cancel-while-deleting button sets it back to true.
						item.setStoped(false);	
					Log.d("test_broadcast", "onClick_pre_DeletePackageFileTask");
					new DeletePackageFileTask(item.getSavePath(),new DeleteListener(item),item).execute();
					Log.d("test_broadcast", "onClick_after_DeletePackageFileTask");
					
					// Switches from the confirmation panel to the deleting panel: hides the
					// preview and button row, then shows the progress bar and the cancel button.
					sureDeleteDialog_prelayout.setVisibility(View.GONE);
					sureDeleting_layout.setVisibility(View.VISIBLE);
					
					deleteProgress.setVisibility(View.VISIBLE);
					sureDeleteDialog_layout.setVisibility(View.GONE);
					confirmDeleteingBtn.setVisibility(View.GONE);
					cancelDeleteingBtn.setVisibility(View.VISIBLE);				
					}
				}
				// Cancel and the post-delete close button both just remove the overlay.
				if (id == R.id.mzw_pack_manager_broadcast_dialog_cancel) {
					wm.removeView(view);
				}
				if (id == R.id.mzw_pack_manager_broadcast_dialog_go_uninstall){
					wm.removeView(view);
					}
				if (id == R.id.mzw_pack_manager_broadcast_dialog_cancel_deleteing){
					
					// Cancelling mid-delete marks the item stopped and closes the overlay; the tag
					// comes from cancelDeleteingBtn.setTag.
					PackManItem item = (PackManItem)v.getTag();
					if(item != null){
					item.setStoped(true);	
					wm.removeView(view);
					}
					}
				}
			

			};
		//end declare
		public final class DeleteListener implements DataListener<Void>{
			
			/**
			 * Only read and written through isCancel and setCancel.
			 */
			private boolean cancel;
			private PackManItem item;
			
			public DeleteListener(PackManItem item){
				this.item = item;
			}
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(Object... obj) {
				// Shows the finished text, swaps the cancel button for the close button, then
				// records analytics, deletes the database row and broadcasts the removal. Any
				// failure along the way is caught and only printed.
				Log.d("test_broadcast", "DeleteListener_onComplete");
				
				try{
				
				deleteState.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_helper_packtips_text3));
				// -1 means no progress was reported. Otherwise the count shows as n/n; for
				// example, a last max of 12 gives "12/12", and a max of 0 also hides the bar.
				if(finishCount != -1){
					if(finishCount == 0)
					deleteProgress.setVisibility(View.GONE);
					if(fileTotalCount != null){
					fileTotalCount.setText(finishCount+"/"+finishCount);
					}
				}
				
				cancelDeleteingBtn.setVisibility(View.GONE);
				confirmDeleteingBtn.setVisibility(View.VISIBLE);						
				deleteProgress.setVisibility(View.GONE);
				sureDeleteDialog_layout.setVisibility(View.GONE);

				if(item != null){
					Log.d("tast", "delete--single#####packPackagename--"+ (item.getPackagename().equals("")? null:item.getPackagename())
							+"appname--"+ ("".equals(item.getTitle())? null:item.getTitle())
							+"VersionCode--"+ item.getVersioncode()
							+"SavePath--"+ item.getSavePath()
							+"getSize--"+ item.getSize()
							+"FileCount--"+ item.getFileCount()
							+"LastModifyTime--"+ item.getPackLastModifyTime()
							+"AppInstallTime--"+ item.getAppInstallTime()
							+"unInstallTime--"+ System.currentTimeMillis());
					// Empty package name and title strings are sent to analytics as null.
					AnalyticsManager.unpackApplication(item.getPackagename().equals("")? null:item.getPackagename(),
							"".equals(item.getTitle())? null:item.getTitle(),
							item.getVersioncode(),
							item.getSavePath(),
							item.getSize(),
							item.getFileCount(),
							item.getPackLastModifyTime(),
							item.getAppInstallTime(),
							System.currentTimeMillis());
				}
				// The stored row is removed only after the file task reports completion.
				Dao<PackManItem, Integer> dao = helper.getDao(PackManItem.class);
				if(item != null&&dao != null)
					dao.delete(item);
				// Broadcasts the deleted item as a parcelable so other screens can drop it.
				Intent intent = new Intent("com.jaldara.market.action.data_delete");
				Bundle bundle = new Bundle();
				bundle.putParcelable("item", item);
				intent.putExtras(bundle);
				GlobalApplication.getContext().sendBroadcast(intent);
				
				
				}catch(Throwable e){
					e.printStackTrace();
				}

			}

			@Override
			public void onCompletePrepare() {
				
			}

			@Override
			public void onError(int code, Throwable ex) {

			}

			@Override
			public void onLoadItem(Void obj) {
				// The display name is the title when it is non-null and non-empty; otherwise the
				// save path is shown.
				String tempName = "";
				if(item.getTitle()!=null)
					if(!item.getTitle().equals(""))
						tempName = item.getTitle();
					else tempName = item.getSavePath();
				else tempName = item.getSavePath();
				deleteState.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_helper_packtips_text4));
				deletePackName.setText(tempName);

				if(fileTotalCount != null){
				// Shows the count last recorded by onProgress as n/n.
				fileTotalCount.setText(finishCount+"/"+finishCount);
					}

			}

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgress(int item, int max, String showtext) {
				Log.d("test_broadcast", "DeleteListener_onProgress");
				// The bar follows the task's counts; for example, item 3 with max 10 gives a 3/10
				// bar, and finishCount becomes 10 for the completion text.
				deleteProgress.setMax(max);
				deleteProgress.setProgress(item);
				if(fileTotalCount !=null ){fileTotalCount.setText(showtext);}
				finishCount = max;

			}
			public boolean isCancel() {
				return cancel;
			}
			public void setCancel(boolean cancle) {
				this.cancel = cancle;
			}
			
	
		}
		public final class DeleteListListener implements DataListener<PackManItem>{

			/**
			 * Called once per deleted item during a batch. It records analytics, deletes that
			 * item's row and broadcasts it, so database cleanup happens per item rather than in
			 * onComplete.
			 */
			public void onSingleItemComplete(PackManItem item) {
				try{
				Log.e("test_delete", "onSingleItemComplete--in");
				if(item != null){
					// The inner try keeps an analytics failure from skipping the row deletion and
					// broadcast below.
					try{
					Log.d("tast", "delete--oneofpath#####packPackagename--"+ item.getPackagename()
							+"appname--"+ item.getTitle()
							+"VersionCode--"+ item.getVersioncode()
							+"SavePath--"+ item.getSavePath()
							+"getSize--"+ item.getSize()
							+"FileCount--"+ item.getFileCount()
							+"LastModifyTime--"+ item.getPackLastModifyTime()
							+"AppInstallTime--"+ item.getAppInstallTime()
							+"unInstallTime--"+ System.currentTimeMillis());
					AnalyticsManager.unpackApplication(item.getPackagename().equals("")? null:item.getPackagename(),
							"".equals(item.getTitle())? null:item.getTitle(),
							item.getVersioncode(),
							item.getSavePath(),
							item.getSize(),
							item.getFileCount(),
							item.getPackLastModifyTime(),
							item.getAppInstallTime(),
							System.currentTimeMillis());
					}catch(Throwable e1){
						e1.printStackTrace();
					}
				}
				Dao<PackManItem, Integer> dao = helper.getDao(PackManItem.class);
				if(item != null&&dao != null)
					dao.delete(item);
				Intent intent = new Intent("com.jaldara.market.action.data_delete");
				Bundle bundle = new Bundle();
				bundle.putParcelable("item", item);
				intent.putExtras(bundle);
				GlobalApplication.getContext().sendBroadcast(intent);
				}catch(Throwable e){
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(Object... arg0) {
				Log.d("test_broadcast", "DeleteListListener_onComplete");
				try{
				// Batch completion shows the all-done text, fills the bar to 100/100 when the
				// count label exists, shows n/n and swaps the buttons. Unlike DeleteListener, it
				// leaves the progress bar visible unless the count is 0.
				deleteState.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_helper_packtips_text2));
				if(finishCount != -1){
					if(finishCount == 0)
					deleteProgress.setVisibility(View.GONE);
					if(fileTotalCount != null){
					deleteProgress.setMax(100);
					deleteProgress.setProgress(100);
					fileTotalCount.setText(finishCount+"/"+finishCount);
					}
				}
				
				cancelDeleteingBtn.setVisibility(View.GONE);
				confirmDeleteingBtn.setVisibility(View.VISIBLE);
				
				
				Log.i("test_delete", "onComplete--end");

				}catch(Throwable e){
					e.printStackTrace();
				}

			}

			@Override
			public void onCompletePrepare() {
				
			}

			@Override
			public void onError(int code, Throwable ex) {
				
			}

			@Override
			public void onLoadItem(PackManItem loadedItem) {
				// Names the item currently being deleted, using the same title-or-save-path rule
				// as DeleteListener.
				String tempName = "";
				if(loadedItem.getTitle()!=null)
					if(!loadedItem.getTitle().equals(""))
						tempName = loadedItem.getTitle();
					else tempName = loadedItem.getSavePath();
				else tempName = loadedItem.getSavePath();
				deleteState.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_helper_packtips_text4));
				deletePackName.setText(tempName);
				if(fileTotalCount != null){
					fileTotalCount.setText(finishCount+"/"+finishCount);
						}
			}

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgress(int item, int max, String showtext) {
				Log.d("test_broadcast", "DeleteListListener_onProgress");
				// Same progress handling as DeleteListener: it updates the bar and label and
				// remembers max in finishCount.
				deleteProgress.setMax(max);
				deleteProgress.setProgress(item);
				if(fileTotalCount !=null ){fileTotalCount.setText(showtext);}
				finishCount = max;
				
			}

			
			
		}
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("println", "################in---onReceive");
		// Decoded on every broadcast; createWMDialog shows this bitmap as the dialog icon, so it
		// must be set before any branch below builds a dialog.
		mbitMap = BitmapFactory.decodeResource( context.getResources(), R.drawable.package_icon);
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			Log.d("println", "################android.intent.action.PACKAGE_REMOVED");
				
			Log.i("test", "broadcast-------------android.intent.action.PACKAGE_REMOVED");
			Log.d("test_broadcast", "receive_PACKAGE_REMOVED");
			Bundle bundle = intent.getExtras();

			// Android sets EXTRA_DATA_REMOVED true for a full uninstall and false when the package
			// is only being replaced, so updates do not trigger the dialog.
			boolean removed = bundle
					.getBoolean(Intent.EXTRA_DATA_REMOVED);
			if (removed) {
				Intent intent1=new Intent("android.intent.action.CUSTOM_PACKAGE_REMOVED");
				// data string is "package:<name>"
				String packageName = intent.getDataString().substring(8);
				intent1.putExtra("packname", packageName);

				// Ordered so that a receiver handling it can abort it; this receiver does so in
				// the next branch when it shows a dialog.
				GlobalApplication.getContext().sendOrderedBroadcast(intent1, null);
				}

				}
		
		if (intent.getAction().equals("android.intent.action.CUSTOM_PACKAGE_REMOVED")) {

			String packageName = intent.getStringExtra("packname");
			PackManItem item = null;

			try {
				Dao<PackManItem, Integer> daoPack = this.helper.getDao(PackManItem.class);
				// Only the first stored row whose package name matches exactly gets a dialog; the
				// break stops the loop after one overlay is added.
				list = daoPack.queryForEq("packagename", packageName);
				for (PackManItem packItem : list) {
					String name = packItem.getPackagename();
					packagePath = packItem.getSavePath();
					appName = packItem.getTitle();
					if (packageName.equals(name)) {
						item = packItem;
						createWMDialog(item);
						// The message is a prefix string, the app name, then a suffix string.
						showText.setText(GlobalApplication.getContext().getResources().getString(
								R.string.mzw_helper_packtips_text1)
								+ appName
								+ GlobalApplication.getContext().getResources().getString(
										R.string.mzw_helper_packtips_text11));
						wm.addView(view, params);
						Log.d("test_broadcast", "addView_view");
						break;
					}
				}
				if(item != null){
					// Stops lower-priority receivers of the ordered custom broadcast once this one
					// has shown a dialog.
					this.abortBroadcast();
				}
				if(item != null){
					Log.d("tast", "unpack#####ApplicationPackagename--"+ item.getPackagename()
							+"appname--"+ item.getTitle() 
							+"VersionCode--"+ item.getVersioncode() 
							+"SavePath--"+ item.getSavePath()
							+"getSize--"+ item.getSize()
							+"FileCount--"+ item.getFileCount()
							+"LastModifyTime--"+ item.getPackLastModifyTime()
							+"AppInstallTime--"+ item.getAppInstallTime() 
							+"unInstallTime--"+ System.currentTimeMillis());
				// Analytics and row deletion happen as soon as the dialog appears, whatever the
				// user then picks; the files themselves are deleted only through the confirm
				// button.
				AnalyticsManager.unpackApplication(item.getPackagename(),
						item.getTitle(),
						item.getVersioncode(), 
						item.getSavePath(),
						item.getSize(),  
						item.getFileCount(),
						item.getPackLastModifyTime(),
						item.getAppInstallTime(),
						System.currentTimeMillis());
				if(daoPack != null)
				daoPack.delete(item);
				// Same data-delete broadcast that the delete listeners send, carrying the removed
				// item.
				Intent intent1 = new Intent("com.jaldara.market.action.data_delete");
				Bundle bundle = new Bundle();
				bundle.putParcelable("item", item);
				intent1.putExtras(bundle);
				GlobalApplication.getContext().sendBroadcast(intent1);
				}

				Log.i("test", "try");
			} catch (Throwable e) {
				// Any failure here is only logged; an overlay added before the failure stays on
				// screen.
				Log.i("test", "catch");
				e.printStackTrace();

			}
		}

		if (intent.getAction().equals(
				"android.intent.action.DELETE_UNINSTALL_PACKAGE")) {
			try{
			Log.d("test_broadcast", "broadcast_delete_single");
			// The single delete starts the file task at once, with no confirmation step. The
			// dialog is built first so the listener's static views exist before any callback
			// arrives.
			PackManItem item = (PackManItem)intent.getSerializableExtra("item");
			if(item != null){
				createWMDialog(item);
				item.setStoped(false);	
			new DeletePackageFileTask(item.getSavePath(),new DeleteListener(item),item).execute();
			wm.addView(view, params);
			}
			}catch(Exception e){}
		}
		
		if (intent.getAction().equals(
				"android.intent.action.DELETE_UNINSTALL_PACKAGE_MORE")) {
			try{
			Log.d("test_broadcast", "broadcast_delete_more");
				// The dialog and its button tags come from the first item only, and only that
				// item's stop flag is cleared before the batch task starts.
				batchdelete_item = intent.getParcelableArrayListExtra("items_delete");
				Log.d("test_delete", "batchdelete_item=="+batchdelete_item);
				// start execute task...... 
				if(batchdelete_item!=null && batchdelete_item.size()!=0){//当前选中的存在

					createWMDialog(batchdelete_item.get(0));
				batchdelete_item.get(0).setStoped(false);
				new DeleteMorePackageBroadcastTask(new DeleteListListener(),batchdelete_item).execute();
				wm.addView(view, params);
				}
				}catch(Exception e){}
		
		}
	}
	/**
	 *  添加弹窗提示视图
	 *  @param item
	 */
	public void createWMDialog(PackManItem item){
		// Inflates a fresh overlay and rebinds every view field, then rebuilds the window manager
		// reference and layout params that the callers pass to addView.
		Log.d("test_broadcast", "createWMDialog");
		view = GlobalApplication.inf.inflate(R.layout.mzw_pack_manage_broadcast_pop_dialog, null);
		dialog_backlayout = (LinearLayout)view.findViewById(R.id.mzw_gh_dialog_background_layout);
		dialog_titletext = (TextView)view.findViewById(R.id.mzw_pack_manager_broadcast_delete_dialog_title);

		try {
			// The background and title are chosen by which of two hard-coded package names this
			// app runs as; any other name keeps the layout's defaults.
			PackageInfo info = GlobalApplication.getContext().getPackageManager().getPackageInfo(GlobalApplication.getContext().getPackageName(),0);
			 String versionName = info.versionName;
			 int versionCode = info.versionCode;
			 String packageNames = info.packageName; // Situation now only two packageName one is package manager, others installer.
			 Log.d("test_broadcast", "packageNames"+packageNames);
			 if(packageNames.equals("com.jaldara.gamehelper.packagemanager")){
				 dialog_backlayout.setBackgroundResource(R.drawable.mzw_gh_dialog_background_logoless); 
				 dialog_titletext.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_pack_manager_dialog_broadcast_pop_titleless));
			 }else if(packageNames.equals("com.jaldara.installer")){
				 dialog_backlayout.setBackgroundResource(R.drawable.mzw_gh_dialog_background_logo); 
				 dialog_titletext.setText(GlobalApplication.getContext().getResources().getString(R.string.mzw_pack_manager_dialog_broadcast_pop_title));
			 }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		
		showText = (TextView)view.findViewById(R.id.mzw_pack_manage_broadcast_delete_text);
		confirmBtn = (Button) view
				.findViewById(R.id.mzw_pack_manager_broadcast_dialog_confirm);
		cancelBtn = (Button) view
				.findViewById(R.id.mzw_pack_manager_broadcast_dialog_cancel);
		
			// Confirm and cancel share the dispatcher l; confirm's tag carries the item the click
			// handler deletes.
			confirmBtn.setOnClickListener(l);
			cancelBtn.setOnClickListener(l);
			confirmBtn.setTag(item);
			
			fileTotalCount = (TextView) view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_delete_filecount);
			confirmDeleteingBtn = (Button)view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_go_uninstall);
			cancelDeleteingBtn = (Button) view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_cancel_deleteing);
			sureDeleting_layout =  (LinearLayout)view.findViewById(R.id.mzw_pack_manage_broadcast_delete_dialog_deleting_layout);
			deleteProgress = (ProgressBar) view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_delete_progressbar);
			deleteState = (TextView) view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_delete_progresstext);
			deletePackName = (TextView) view.findViewById(R.id.mzw_packinfo_broadcast_dialog_packpath_content);
		sureDeleteDialog_layout = (LinearLayout) view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_sure_btn);
		sureDeleteDialog_prelayout = (LinearLayout)view.findViewById(R.id.mzw_pack_manage_broadcast_delete_dialog_pre_layout);
		sureDelDig_version = (TextView)view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_item_version);
		sureDelDig_appname = (TextView)view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_item_appname);
		sureDelDig_size = (TextView)view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_item_size);
		sureDelDig_icon = (ImageView)view.findViewById(R.id.mzw_pack_manager_broadcast_dialog_item_icon);
			// Fills the confirmation panel with the item's title, version and the bitmap decoded
			// in onReceive.
			sureDelDig_appname.setText(item.getTitle());
			sureDelDig_icon.setImageBitmap(mbitMap);
			sureDelDig_version.setText(item.getVersion());
			
			confirmDeleteingBtn.setOnClickListener(l);
			cancelDeleteingBtn.setOnClickListener(l);
			cancelDeleteingBtn.setTag(item);
		// after initialize create dialog.
		
		 //创建一个WindowManager.LayoutParams对象  
	     wm = (WindowManager)GlobalApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
	     params = new WindowManager.LayoutParams(); 
	     // A system-level window type, so the dialog can appear over other apps even though a
	     // receiver has no activity.
	     params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; 
	     
	     DisplayMetrics dm = new DisplayMetrics();   
	     wm.getDefaultDisplay().getMetrics(dm);   
	     int width = dm.widthPixels;
	     int height = dm.heightPixels;
	     System.out.println("################dm.widthPixels"+dm.widthPixels);   
	     System.out.println("################dm.heightPixels"+dm.heightPixels); 
	     Log.d("println", "################dm.widthPixels"+dm.widthPixels);   
	     Log.d("println", "################dm.heightPixels"+dm.heightPixels);
	     // The window size is chosen from the screen width; for example, 720 gives 550x500 and
	     // 1080 falls to the >=800 case. Widths between listed values, such as 700, keep the
	     // LayoutParams default of MATCH_PARENT.
	     if(width == 640){
	     params.width = 530;
	     params.height = 500;
		}else if(width == 720){ 
		    	params.width = 550;
				params.height = 500;
			}else if(width ==480){
		    	params.width = 450;
				params.height = 410;
			}else if(width ==600){
		    	params.width = 550;
				params.height = 500;
			}else if(width ==540){
		    	params.width = 500;
				params.height = 440;
			}else if(width<480){
		    	params.width = 450;
				params.height = 410;
			}else if(width >=800){
		    	params.width = 550;
				params.height = 500;
			}
        // Replaces the flags outright rather than adding to them, which blurs whatever is behind
        // the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
	     }
	/**
	 * Stores the path in the static field shared by all instances and logs it.
	 */
	public static void setDeletePackPath(String packpath){
		deletePackPath = packpath;
		Log.i("test", deletePackPath);
	}
}
