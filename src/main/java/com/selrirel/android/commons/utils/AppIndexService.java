/*
 * Singleton bean that adds content to the Firebase App Indexing index and records view actions for
 * it. startViewAction indexes the content, ends the view action of the previously started content,
 * and starts a new one. indexContent and getViewAction both turn the content into a full URL via
 * OcwUtil on the same site prefix, so the indexed page and the view actions share one URL.
 * contentGateWay keeps track of which URLs were indexed. The generated subclass injects both the
 * gateway and the context.
 */
package com.selrirel.android.commons.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.selrirel.app.dao.ContentGateWay;
import com.selrirel.app.utils.OcwUtil;
import com.selrirel.app.utils.UrlUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class AppIndexService {
    /**
     * Static content of the most recent startViewAction, null until the first call. endViewAction
     * does not clear it, so the next start ends that content's action again.
     */
    private static IndexableContent lastContent;
    /**
     * One shared metadata builder applied to every indexed item, marking it as usable offline.
     */
    private static final Indexable.Metadata.Builder OFFLINE_METADATA = new Indexable.Metadata.Builder().setWorksOffline(true);
    private final String TAG = AppIndexService.class.getSimpleName();
    @Bean
    ContentGateWay contentGateWay;
    @RootContext
    Context context;

    /**
     * Indexing only starts an asynchronous update and does not wait for it. The previous action is
     * ended before the new one starts, and if ocw is the same content, its action is ended and
     * restarted.
     */
    public void startViewAction(IndexableContent ocw) {
        indexContent(ocw);
        if (lastContent != null)
            endViewAction(lastContent);
        Action viewAction = getViewAction(ocw);
        FirebaseUserActions.getInstance().start(viewAction);
        lastContent = ocw;
    }

    public void endViewAction(IndexableContent ocw) {
        Action viewAction = getViewAction(ocw);
        FirebaseUserActions.getInstance().end(viewAction);
    }

    /**
     * Built from the content's name and full URL, so endViewAction rebuilds a matching action for
     * the content passed to start.
     */
    Action getViewAction(IndexableContent ocw) {
        String title = ocw.getIndexableName();
        String indxbleUrl = OcwUtil.getIndexableUrl(context, ocw);
        String fullUrl = OcwUtil.prefixUrl("https://www.learning-site.example", indxbleUrl);
        Log.i(TAG, String.format("-> get ViewAction - title %s indxble Url %s fullUrl %s", title, indxbleUrl, fullUrl));
        return Actions.newView(title, fullUrl);
    }

    /**
     * Skips content whose URL the gateway already marks as indexed. Otherwise it builds an
     * Indexable with the offline metadata, the name and the full URL, and adds the image and
     * description only when they are not blank.
     */
    void indexContent(IndexableContent ocw) {
        String indxbleUrl = OcwUtil.getIndexableUrl(context, ocw);
        boolean isIndexedUrl = contentGateWay.getIsIndexedUrl(indxbleUrl);
        Log.i(TAG, String.format("-> index-Content %s url %s isIndexedUrl %s", ocw, indxbleUrl, isIndexedUrl));
        if (!isIndexedUrl) {
            String title = ocw.getIndexableName();
            String fullUrl = OcwUtil.prefixUrl("https://www.learning-site.example", indxbleUrl);
            Log.i(TAG, String.format("-> index-Content fullUri %s ", fullUrl));
            final Indexable.Builder builder = new Indexable.Builder();
            builder.setMetadata(OFFLINE_METADATA);
            builder.setName(title);
            builder.setUrl(fullUrl);
            if (StringUtils.isNotBlank(ocw.getIndexableImage())) {
                // The image path is joined with UrlUtil.concatinateURL, while the page URL uses
                // OcwUtil.prefixUrl.
                String image = UrlUtil.concatinateURL("https://www.learning-site.example", ocw.getIndexableImage());
                builder.setImage(image);
            }
            if (StringUtils.isNotBlank(ocw.getIndexableDescription())) {
                builder.setDescription(ocw.getIndexableDescription());
            }
            final Indexable contentToIndex = builder.build();
            // The update finishes later on a listener callback. Until it succeeds, repeat calls
            // still see the URL as unindexed and issue another update.
            Task<Void> task = FirebaseAppIndex.getInstance().update(contentToIndex);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i(TAG, "index-Content - App Indexing API: Successfully added " + title + " to index");
                    // The URL is saved only on success, so after a failure the next call for that
                    // content tries to index it again.
                    contentGateWay.saveIndexedUrl(indxbleUrl);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.e(TAG, "index-Content - App Indexing API: Failed to add " + title + " to index. "
                            + exception.getMessage());
                }
            });
        }
    }


}
