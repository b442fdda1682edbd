/*
 * Shows search results plus a trailing load-more footer in a RecyclerView, picking each row's
 * layout from the ResultModel item type (0 for a result, anything else for the footer). updateData
 * replaces all rows and sets the key that is highlighted in titles. loadMoreData appends a page
 * after dropping the current footer. Result rows store their link and title as view tags, so click
 * and long-click pass them to the OnItemClickListener.
 */
package cc.norritix.sharpmagnetic.page.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import cc.norritix.sharpmagnetic.R;
import cc.norritix.sharpmagnetic.datasource.ResultModel;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    /**
     * The list given to the constructor is cleared and refilled in place.
     */
    private List<ResultModel> mDataList;
    private Context mContext;
    /**
     * Set only by updateData and used for case-insensitive title highlighting.
     */
    private String mKey;

    ResultAdapter(Context context, List<ResultModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the model, so the data decides footer or result.
        return mDataList.get(position).getItemType();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // type 0: result item, otherwise the load-more footer
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_result, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_load, parent, false);
        }
        return new ResultViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        ResultModel resultModel = mDataList.get(position);
        int itemType = getItemViewType(position);
        // The footer shows a spinner while more data is expected, otherwise the no-more-data text.
        if (itemType == 1) {
            boolean hasMoreData = resultModel.isHasMoreData();
            holder.progressBar.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
            holder.tvNoMoreData.setVisibility(hasMoreData ? View.GONE : View.VISIBLE);
        } else {
            String size = resultModel.getSize();
            String createTime = resultModel.getCreateTime();
            // An empty size or creation time hides its text view.
            if (TextUtils.isEmpty(size)) {
                holder.tvExtraInfoSize.setVisibility(View.GONE);
            } else {
                holder.tvExtraInfoSize.setText(size);
                holder.tvExtraInfoSize.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(createTime)) {
                holder.tvExtraInfoTime.setVisibility(View.GONE);
            } else {
                holder.tvExtraInfoTime.setText(createTime);
                holder.tvExtraInfoTime.setVisibility(View.VISIBLE);
            }

            String title = resultModel.getTitle();
            SpannableString spannableString = new SpannableString(title);
            // The highlight colour is semi-transparent red given as ARGB.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#99FF0000"));
            // Highlights only the first case-insensitive match. Example: title "Big Movie" with
            // key "movie" gives start 4 and end 9, so "Movie" is coloured. The end check keeps the
            // span within the title.
            int start = title.toLowerCase().indexOf(mKey.toLowerCase());
            int end = start + mKey.length();
            if (start >= 0 && end <= title.length()) {
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvTitle.setText(spannableString);
            // Link and title are stored as tags so the click handlers can read the current row's
            // values.
            holder.tvTitle.setTag(R.id.tag_link, resultModel.getLink());
            holder.tvTitle.setTag(R.id.tag_title, resultModel.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Acts only on a non-null page when the last row is a footer; otherwise the call is ignored.
     * The footer is removed and the page appended, so a footer appears again only if the page
     * contains one.
     */
    public void loadMoreData(List<ResultModel> data) {
        if (data != null && mDataList.size() > 0 &&
                getItemViewType(mDataList.size() - 1) == 1) {
            mDataList.remove(mDataList.size() - 1);
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the highlight key, then replaces all rows; null data leaves the list empty.
     */
    public void updateData(String key, List<ResultModel> newData) {
        mKey = key;
        mDataList.clear();
        if (newData != null) {
            mDataList.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Also returns true when the list holds only a footer.
     */
    public boolean hasData() {
        return mDataList.size() > 0;
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvExtraInfoSize;
        TextView tvExtraInfoTime;
        TextView tvNoMoreData;
        ContentLoadingProgressBar progressBar;

        /**
         * Footer holders bind only the footer views. Result holders bind the text views and attach
         * the click listeners.
         */
        ResultViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                tvNoMoreData = itemView.findViewById(R.id.tv_no_more_data);
                progressBar = itemView.findViewById(R.id.item_loading_view);
            } else {
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvExtraInfoSize = itemView.findViewById(R.id.tv_extra_size);
                tvExtraInfoTime = itemView.findViewById(R.id.tv_extra_time);

                itemView.setOnClickListener(v -> {
                    // Tags are read at click time, so a recycled holder reports the row it
                    // currently shows.
                    String link = (String) tvTitle.getTag(R.id.tag_link);
                    String title = (String) tvTitle.getTag(R.id.tag_title);
                    if (mListener != null) {
                        mListener.onItemClick(v, link, title);
                    }
                });
                itemView.setOnLongClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemLongClick(v, (String) tvTitle.getTag(R.id.tag_link),
                                (String) tvTitle.getTag(R.id.tag_title));
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
            }
        }
    }

    /**
     * Clicks are ignored until a listener is set.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String link, String title);

        void onItemLongClick(View v, String link, String title);
    }
}
