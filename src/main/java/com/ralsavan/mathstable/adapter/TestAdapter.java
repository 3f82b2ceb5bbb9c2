/*
 * Shows a test as a list of equation strings, where the last entry is the open question unless the
 * test is complete. The question row shows the text before "=" followed by an editable field, and
 * each edit sends the trimmed input to the GetAnswer listener. Every other row, and every row
 * after setComplete(true), goes through setView, which hides the field and shows the full string
 * in the theme's colour. Strings are rendered as HTML, so superscript markup in them displays.
 */
package com.ralsavan.mathstable.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.mathstable.R;
import com.ralsavan.mathstable.utils.Constants;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    private Context context;
    private GetAnswer getAnswer;
    /**
     * While false, only the last list item is shown as an editable question; while true, every
     * item is shown read-only.
     */
    private boolean isComplete;
    private List<String> stringList;
    private int themePosition;
    private String sign;

    class ViewHolder extends RecyclerView.ViewHolder {
        EditText editText;
        LinearLayout linearLayout;
        TextView textView;

        ViewHolder(View view) {
            super(view);
            this.linearLayout = view.findViewById(R.id.add_texView);
            this.textView = view.findViewById(R.id.textView);
            this.editText = view.findViewById(R.id.editText);
        }
    }

    public interface GetAnswer {
        void onGetAnswer(String str);
    }

    public TestAdapter(Context context, List<String> strings, boolean isComplete, int themePosition, String sign) {
        this.context = context;
        this.stringList = strings;
        this.isComplete = isComplete;
        this.themePosition = themePosition;
        this.sign = sign;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_test, viewGroup, false));
    }

    /**
     * The view holders for the question and the past rows differ, so every row is rebound when
     * this flag changes.
     */
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
        notifyDataSetChanged();
    }

    public void setAnswerListener(GetAnswer getAnswer) {
        this.getAnswer = getAnswer;
    }

    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        if (!isComplete) {
            // For "3 x 4 = 12" the row shows "3 x 4 =", and the answer is left for the user to
            // type.
            if (i + 1 == stringList.size()) {
                String[] split = stringList.get(i).split("=");
                viewHolder.textView.setText(Html.fromHtml(split[0] + "="));
                viewHolder.editText.setText(null);
                viewHolder.editText.setVisibility(View.VISIBLE);
                // Allows decimal and negative answers, such as those from division or subtraction.
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                viewHolder.editText.setFocusable(true);
                viewHolder.editText.setFocusableInTouchMode(true);
                viewHolder.editText.setCursorVisible(true);
                viewHolder.editText.requestFocus();
                viewHolder.editText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                viewHolder.editText.setTextColor(context.getResources().getColor(R.color.black));

                // Factorial answers switch to free text, replacing the numeric input type set
                // above.
                if (sign.equals(context.getString(R.string.sign_factorial))) {
                    viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                viewHolder.editText.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    // Sends the trimmed text after each edit, so the listener sees every partial
                    // answer, not only the final one.
                    public void afterTextChanged(Editable editable) {
                        if (TestAdapter.this.getAnswer != null) {
                            TestAdapter.this.getAnswer.onGetAnswer(editable.toString().trim());
                        }
                    }
                });
            } else {
                setView(viewHolder.editText, viewHolder.textView, stringList.get(i));
            }
        } else {
            setView(viewHolder.editText, viewHolder.textView, stringList.get(i));
        }
    }

    /**
     * Resets the focus, input type and visibility that a question row may have set, since recycled
     * holders carry that state into read-only rows.
     */
    private void setView(EditText editText, TextView textView, String str) {
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        if (sign.equals(context.getString(R.string.sign_factorial))) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setVisibility(View.GONE);
        textView.setText(Html.fromHtml(str));
        // themePosition indexes the Constants.getStartColor() array and must lie within it.
        textView.setTextColor(context.getResources().getColor(Constants.getStartColor()[themePosition]));
        editText.setTextColor(context.getResources().getColor(Constants.getStartColor()[themePosition]));
    }

    public int getItemCount() {
        return stringList.size();
    }
}
