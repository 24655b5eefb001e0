/*
 * Adds to SignInDialog the analytics bean, the fragment_sign_in layout when the superclass
 * supplies no view, and the sign-in button's click. onCreate injects the bean and registers this
 * fragment with its own notifier, onCreateView keeps the root view, and onViewCreated notifies
 * onViewChanged, which wires the button and then calls initializeViews.
 */
package com.selrirel.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrirel.app.R;
import com.selrirel.app.dao.AnalyticsService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_sign_in, injects the analytics bean and wires the sign-in button around
 * SignInDialog.
 */
public final class SignInDialog_
    extends SignInDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view between onCreateView and onDestroyView; findViewById searches only within it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists or after it is destroyed, lookups return null rather than
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_sign_in, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed view tree is not kept and lookups return null until a new view
        // is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null here because onCreate runs with the fragment attached; the
        // singleton keeps only the application context.
        analyticsService = AnalyticsService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_sign_in_button = hasViews.findViewById(R.id.sign_in_button);
        // A layout without sign_in_button gets no listener, and initializeViews still runs.
        if (view_sign_in_button != null) {
            view_sign_in_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SignInDialog_.this.signIn();
                }

            });
        }
        initializeViews();
    }

}
