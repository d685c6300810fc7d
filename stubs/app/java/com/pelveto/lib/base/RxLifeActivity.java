// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxLifeActivity extends BaseActivity implements RxLife {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void subscribe(Subscription s) {
        subscriptions.add(s);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
