// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.pelveto.lib.loadhelper.LoadDataHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Resp;
import rx.Subscriber;
import rx.Subscription;

/** Lets activities and fragments tie subscriptions to their lifetime; the nested subscribers unwrap {@link Resp}. */
public interface RxLife {
    String NETWORK_ERROR = "网络异常，请稍后重试";

    void subscribe(Subscription s);

    class RespSubscriber<T> extends Subscriber<Resp<T>> {
        private Context ctx;
        private Fragment fragment;

        public RespSubscriber(Context context) {
            ctx = context;
        }

        public RespSubscriber(Fragment fragment) {
            this.fragment = fragment;
        }

        private Context ctx() {
            return ctx != null ? ctx : fragment.getActivity();
        }

        private void stopWaiting() {
            if (ctx() instanceof BaseActivity) {
                ((BaseActivity) ctx()).stopWaitingDialog();
            }
        }

        @Override
        public void onNext(Resp<T> resp) {
            if (resp.code != 200) {
                onCodeError(resp.code, resp.message);
            } else if (resp.data == null) {
                onDataNull();
            } else {
                onSuccess(resp.data);
            }
        }

        @Override
        public void onCompleted() {
            stopWaiting();
        }

        @Override
        public void onError(Throwable e) {
            stopWaiting();
            Toast.makeText(ctx(), NETWORK_ERROR, Toast.LENGTH_SHORT).show();
        }

        protected void onSuccess(T data) {
        }

        protected void onDataNull() {
        }

        protected void onCodeError(int code, String message) {
            Toast.makeText(ctx(), message, Toast.LENGTH_SHORT).show();
        }
    }

    class RespSubscriber2<T> extends Subscriber<Resp<List<T>>> {
        private final Context ctx;
        private final LoadDataHelper<T> helper;

        public RespSubscriber2(Context context, LoadDataHelper<T> helper) {
            ctx = context;
            this.helper = helper;
        }

        @Override
        public void onNext(Resp<List<T>> resp) {
            if (resp.code == 200) {
                helper.onDataLoaded(resp.data == null ? new ArrayList<T>() : resp.data);
            } else {
                Toast.makeText(ctx, resp.message, Toast.LENGTH_SHORT).show();
                helper.onLoadFailed();
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(ctx, NETWORK_ERROR, Toast.LENGTH_SHORT).show();
            helper.onLoadFailed();
        }
    }
}
