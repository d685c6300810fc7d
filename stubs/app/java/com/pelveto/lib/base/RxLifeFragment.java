// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class RxLifeFragment extends Fragment implements RxLife {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    protected Context context;

    protected abstract int layout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout(), container, false);
    }

    public BaseActivity activity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void subscribe(Subscription s) {
        subscriptions.add(s);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
