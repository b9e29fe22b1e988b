/*
 * Adapts three parallel string lists into rows of item_answersheet, one row per answer record,
 * each showing a type, a time and a points value taken from the same index. getView reuses
 * recycled rows through a ViewHolder kept in the view tag.
 */
package com.za.xxza.main.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.za.xxza.R;

import java.util.List;

/**
 * 应试记录
 */
public class AnswerSheetAdapter extends BaseAdapter {
    private Context context;
    private List<String> questionTypes;
    private List<String> questionTime;
    private List<String> questionIntegral;
    private LayoutInflater mInflater;

    public AnswerSheetAdapter(Context context, List<String> questionTypes, List<String> questionTime, List<String> questionIntegral){
        this.context = context;
        this.questionTypes = questionTypes;
        this.questionTime = questionTime;
        this.questionIntegral = questionIntegral;
    }
    @Override
    public int getCount() {
        // The row count follows questionTypes alone, so questionTime and questionIntegral need at
        // least as many entries, or get throws IndexOutOfBoundsException for the extra rows.
        return questionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return questionTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // LayoutInflater.from is static, so calling it through mInflater works although that
            // field is never assigned; attachToRoot is false because the list adds the row itself.
            convertView = mInflater.from(context).inflate(R.layout.item_answersheet, parent, false);
            holder = new ViewHolder();
            holder.answer_tv = (TextView) convertView.findViewById(R.id.answer_tv);
            holder.answer_time = (TextView) convertView.findViewById(R.id.answer_time);
            holder.answer_integral = (TextView) convertView.findViewById(R.id.answer_integral);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the three findViewById lookups run
            // only once per created row.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.answer_tv.setText(questionTypes.get(position));
        holder.answer_time.setText(questionTime.get(position));
        holder.answer_integral.setText(questionIntegral.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView answer_tv;
        TextView answer_time;
        TextView answer_integral;
    }
}
