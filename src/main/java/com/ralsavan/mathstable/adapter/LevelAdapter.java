/*
 * Shows a grid of level cells styled by theme, in one of two modes set at construction. In cube
 * mode each cell is labelled with a range of ten, for example "20-30", and a click passes both
 * bounds and the position to the onCubeClick listener. Otherwise cells are numbered from 1 and a
 * click passes the 0-based position to the onClick listener. Listeners are optional and may be set
 * after construction, because each click checks for null.
 */
package com.ralsavan.mathstable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.mathstable.R;
import com.ralsavan.mathstable.utils.Constants;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyViewHolder> {
    private Context context;
    /**
     * cube_no is rewritten on every bind, so the click handler reads the bounds back from the
     * cell's own label rather than from this field.
     */
    private int cube_no = 0;
    private int levelCount;
    private boolean isCube;
    private int themePosition;
    private onCubeClick onCubeClick;
    private onClick onClick;

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.txt_level);
            this.cell = view.findViewById(R.id.cell);
        }
    }

    public interface onClick {
        void onclick(int position);
    }

    public interface onCubeClick {
        void oncubeclick(int firstNumber, int secondNumber, int position);
    }


    public LevelAdapter(Context context, int levelCount, boolean isCube, int themePosition) {
        this.context = context;
        this.levelCount = levelCount;
        this.isCube = isCube;
        this.themePosition = themePosition;
    }

    public void setListener(onClick onClick) {
        this.onClick = onClick;
    }

    public void setCubeListener(onCubeClick onCubeClick) {
        this.onCubeClick = onCubeClick;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_level, viewGroup, false));
    }

    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // themePosition indexes the Constants.getLevelCell() drawable array and must lie within
        // it.
        myViewHolder.cell.setBackgroundDrawable(this.context.getResources().getDrawable(Constants.getLevelCell()[this.themePosition]));
        if (this.isCube) {
            // Position i covers the range i*10 to (i+1)*10, so position 0 reads "0-10" and
            // position 2 reads "20-30".
            this.cube_no = (i + 1) * 10;
            myViewHolder.textView.setText(String.valueOf(this.cube_no));
            myViewHolder.textView.setText((this.cube_no - 10) + "-" + this.cube_no);
            myViewHolder.cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (LevelAdapter.this.onCubeClick != null) {
                        // Splitting the label "20-30" on "-" returns 20 and 30, the lower and
                        // upper bounds given to the listener.
                        String[] split = myViewHolder.textView.getText().toString().split("-");
                        LevelAdapter.this.onCubeClick.oncubeclick(Integer.parseInt(split[0]), Integer.parseInt(split[1]), i);
                    }
                }
            });
        } else {
            myViewHolder.textView.setTextSize(20.0f);
            myViewHolder.textView.setText(String.valueOf(i + 1));
            myViewHolder.cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (LevelAdapter.this.onClick != null) {
                        // The listener gets the 0-based position, one less than the number shown.
                        LevelAdapter.this.onClick.onclick(i);
                    }
                }
            });
        }
    }

    public int getItemCount() {
        return this.levelCount;
    }
}
