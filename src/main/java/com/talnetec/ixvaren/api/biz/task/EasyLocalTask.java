package com.talnetec.ixvaren.api.biz.task;

import android.os.AsyncTask;

/**
 * 简单的本地后台任务，只需实现doInBackground
 */
public abstract class EasyLocalTask<P, R> extends AsyncTask<P, Void, R> {
}
