/*
 * Runs an app update. checkUpdateInfo stores the package and page URLs and opens a
 * NewVersionDialog. Confirming opens a progress dialog and starts download, which reports progress
 * through mHandler and installs the finished package. Skipping the version, cancelling the
 * download, or finishing it hands control back through ContinueFinish when the flag is 1 and
 * through ContinueEnter otherwise. The flags, isupdate, progress and interceptFlag fields carry
 * state between the dialog callbacks, the download callbacks and the handler.
 */
package com.dorvoza.walkweilv.widget.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class UpdateManager {

	// 下载中
	private static final int DOWN_UPDATE = 1;
	// 下载结束
	private static final int DOWN_OVER = 2;
	
	private Context mContext;
	private Dialog downloadDialog;
	private TextView title_tv,content_tv;
	private Button cancel_bt,confirm_bt;

	// 进度值
	private int progress;
	private NumberProgressBar mProgress;
	// 更新内容
	private String updateMsg = "有新版本，敬请更新";
	// 下载安装包的网络路径
	private String apkUrl = "";
	// 网页更新地址
	private String webUrl = "";
	// 保存apk的文件名
	public static final String APK_NAME = "update";
	// 是否取消更新
	private boolean interceptFlag = false;
	/**
	 * continueFinish is set only by the three-argument constructor and stays null with the
	 * two-argument one, so a flag of 1 requires the three-argument form.
	 */
	private ContinueEnter continueEnter;
	private ContinueFinish continueFinish;


	public UpdateManager(Context context, ContinueEnter continueEnter) {
		this.mContext = context;
		this.continueEnter = continueEnter;
	}

	public UpdateManager(Context context, ContinueEnter continueEnter, ContinueFinish continueFinish) {
		this.mContext = context;
		this.continueEnter = continueEnter;
		this.continueFinish = continueFinish;
	}

	public void checkUpdateInfo(String apkUrl, int flag, String webUrl) {
		this.apkUrl = apkUrl;
		this.webUrl = webUrl;
		showNoticeDialog(flag);
	}


	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that created this object. The download callbacks only set progress and post a what code, so
	 * the bar and dialogs are updated here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			// 下载结束
			case DOWN_OVER:
				// Acting only while the progress dialog is showing keeps a cancelled download from
				// continuing a second time. The cancel button has already dismissed the dialog and
				// called the continuation.
				if(downloadDialog.isShowing()){
					downloadDialog.dismiss();
					if (flags == 1) {
						continueFinish.finish();
					} else {
						continueEnter.enter();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * isupdate records whether the notice dialog closed through the upgrade button. flags copies
	 * the flag so the handler and the cancel button can later choose finish for 1 and enter for
	 * anything else.
	 */
	boolean isupdate = false;
	int flags = 0;
	NewVersionDialog mDialog;
	/**
	 * 弹出提示升级框 flag-1 强制升级 0-非强制升级
	 * 
	 */
	private void showNoticeDialog(final int flag) {
		this.flags = flag;
		mDialog = new NewVersionDialog(mContext, new NewVersionDialog.OnConfirmAction() {
			@Override
			public void confirmAct() {
				isupdate = true;
				mDialog.dismiss();
				showDownloadDialog();
			}
		}, new NewVersionDialog.OnCancelAction() {
			@Override
			public void cancelAct() {
				isupdate = false;
				mDialog.dismiss();
			}
		});
		mDialog.setTitle("升级新版本");
		mDialog.setBtnConfrim("升级");
		mDialog.setBtnCancel("跳过此版本");
		mDialog.setContentText(webUrl);
		mDialog.show();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The dismiss listener fires on every dismissal, including the one confirmAct
				// causes. Only the skip path continues from here, because after an upgrade the
				// download flow owns the continuation.
				if (isupdate) {
				} else {
					if (flag == 1) {
						continueFinish.finish();
					} else {
						continueEnter.enter();
					}
				}
			}
		});
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		UpdateDialog.Builder builder = new UpdateDialog.Builder(mContext);
		builder.setTitle(" 软件版本更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.bg_updatedialog, null);
		// mProgress must be bound before download starts, because the first onStart message makes
		// the handler call setProgress on it.
		mProgress = v.findViewById(R.id.numberbar1);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				interceptFlag = true;
				// Cancel continues immediately. interceptFlag then makes a later onComplete skip
				// installation, and the dismissed dialog turns DOWN_OVER into a no-op.
				if (flags == 1) {
					continueFinish.finish();
				} else {
					continueEnter.enter();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(v);

		download();
	}

	/**
	 * 下载apk
	 */
	public void download() {
		// Resetting the flag lets a new download install after an earlier cancellation.
		interceptFlag = false;
		InstallUtils installApk = new InstallUtils(mContext, apkUrl, APK_NAME, new InstallUtils.DownloadCallBack() {
			@Override
			public void onStart() {
				progress = 0;
				mHandler.sendEmptyMessage(DOWN_UPDATE);
			}

			@Override
			public void onComplete(String path) {
				if (interceptFlag) {
					return;
				}
				// The DOWN_OVER continuation does not depend on these install callbacks, which
				// only show toasts.
				InstallUtils.installAPK(mContext, path, mContext.getPackageName() + ".provider", new InstallUtils.InstallCallBack() {

					@Override
					public void onSuccess() {
						Toast.makeText(mContext, "正在安装程序", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(Exception e) {
						Toast.makeText(mContext, "安装失败:" + e.toString(), Toast.LENGTH_SHORT).show();
					}
				});
				progress = 100;
				mHandler.sendEmptyMessage(DOWN_OVER);
			}

			@Override
			public void onLoading(long total, long current) {
				// The multiplication is done in long before the cast. For example, current 512 of
				// total 2048 gives 51200 / 2048 = 25. A total of zero throws ArithmeticException.
				progress = (int) (current * 100 / total);
				mHandler.sendEmptyMessage(DOWN_UPDATE);
			}

			@Override
			public void onFail(Exception e) {
				// Failure only shows a toast. The progress dialog stays open, and neither
				// continuation runs until the user presses cancel.
				GeneralUtil.toastCenterShow(mContext,"下载失败，请重试！");
			}
		});
		installApk.downloadAPK();

	}

	public interface ContinueEnter{
		public void enter();
	}
	public interface ContinueFinish{
		public void finish();
	}

}
