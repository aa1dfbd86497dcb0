/*
 * Downloads a file the home page asks for (extras apkUrl, fileName) as FileDownloadService does,
 * and tells the user where it was saved.
 */
package com.cyvanix.appbasicframework.service;

import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.ToastUtils;

public class UpdateService extends FileDownloadService {

    @Override
    protected void onDownloaded(String result) {
        if (result.equals("0")) {
            ToastUtils.toast(this, "文件下载失败！");
        } else {
            ToastUtils.toast(this, "文件已保存：" + Constants.DOWNLOAD_DIR);
        }
    }
}
