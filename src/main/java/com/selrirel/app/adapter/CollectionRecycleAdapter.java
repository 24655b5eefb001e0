/*
 * Lists the child containers of an OcwContainer as titled rows and drills down on tap. A module,
 * or the first module of a preface unit, opens CourseViewerActivity_ with its content id, while
 * any other container replaces the RecyclerView's adapter with a new one rooted at that container.
 * contentList is read once from the constructor's container; moveUp, getHasParent and getContainer
 * work only on the container field.
 */
package com.selrirel.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrirel.app.activity.CourseViewerActivity_;
import com.selrirel.app.activity.R;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.OcwUtil;

import java.util.List;

public class CollectionRecycleAdapter extends RecyclerView.Adapter<CollectionRecycleAdapter.CollectViewHolder> {

  private static final String TAG = CollectionRecycleAdapter.class.getSimpleName();
  private final int rowLayout;
  private OcwContainer container;
  private final List<? extends OcwContainer> contentList;
  private final RecyclerView recyclerView;
  /**
   * Static, so all instances share it and each constructor overwrites it; adapters built in
   * onClick pass it on.
   */
  private static Activity activity;


  public CollectionRecycleAdapter(OcwContainer container, int rowLayout, RecyclerView recyclerView, Activity activity) {
    this.container = container;
    this.contentList = container.getContentList();
    this.rowLayout = rowLayout;
    this.recyclerView = recyclerView;
    CollectionRecycleAdapter.activity = activity;
  }

  @Override
  public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
    CollectViewHolder viewHolder = new CollectViewHolder(v, contentList);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(CollectViewHolder holder, int position) {
    OcwContainer col = contentList.get(position);

    String sequence = col.getFullSequence();
    boolean isPreface = OcwUtil.isPrefaceUnit(col);

    // Row text is the full sequence plus the title, or plus Preface for a preface unit: sequence
    // 2.1 with title Loops shows "2.1 Loops".
    String format = String.format("%s %s", sequence, isPreface ? "Preface" : col.getTitle()) ;
    holder.colTitle.setText(format);

  }

  @Override
  public int getItemCount() {
    return LangUtil.sizeOf(contentList);
  }

  // Moves to the parent container, if there is one
  public OcwContainer moveUp() {
    // Only container changes; contentList and the rows stay as built and no notify call is made.
    // At the root the same container is returned.
    if (container.getParent() != null) {
      container = container.getParent();
    }
    return container;
  }

  public boolean getHasParent() {
    return container.getParent() != null;
  }

  public OcwContainer getContainer() {
    return container;
  }

  class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView colTitle;
    private final TextView colSeq;
    private final List<? extends OcwContainer> contentList;

    public CollectViewHolder(View itemView, List<? extends OcwContainer> contentList ) {
      super(itemView);
      this.contentList = contentList;
      colTitle = (TextView) itemView.findViewById(R.id.list_item_title);
      colSeq = (TextView) itemView.findViewById(R.id.list_item_sequence);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

      // The row's current index in contentList, the same list this adapter binds.
      int position = getAdapterPosition();
      OcwContainer elm = contentList.get(position);
      boolean isPreface = OcwUtil.isPrefaceUnit(elm);
      // A preface unit is not opened itself; its first module is opened in its place.
      final OcwContainer ocw = isPreface? elm.getFirstModule() : elm;
      if (ocw instanceof OcwModule) {
        Intent intent = new Intent(v.getContext(), CourseViewerActivity_.class);
        intent.putExtra("COURSE_ID_EXTRA", ocw.getContentId());
        v.getContext().startActivity(intent);
      } else {

        // Start a new Adapter (up is reset) and set the recyclerView
        CollectionRecycleAdapter adapter = new CollectionRecycleAdapter(ocw,
            R.layout.collection_list_item, recyclerView, activity);
        // The new adapter's container is the tapped one, so moveUp on it leads back through that
        // container's parent.
        recyclerView.setAdapter(adapter);
      }
    }
  }
}
