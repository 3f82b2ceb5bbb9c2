/*
 * Builds one line of a maths table for each row of a RecyclerView, computing the answer on the fly
 * from the row position, the base number table_no and the operation chosen by sign.
 * onBindViewHolder compares sign with the sign_* string resources to pick the formula, writes the
 * text into the shared string field, then renders it as HTML so the square and cube superscripts
 * show. Helpers trim zero decimals, compute exact factorials and find cube roots by bisection.
 * getItemCount makes the table multiplyNumber rows long.
 */
package com.ralsavan.mathstable.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.mathstable.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.MyViewHolder> {
    private Context context;
    private int multiplyNumber;
    private String sign;
    private int table_no;
    private String string;
    /**
     * Locale.US forces "." as the decimal separator, which both Double.parseDouble and checkString
     * depend on when they read the formatted text back.
     */
    private DecimalFormat twoDForm = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        private MyViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.txt_tbl);
        }
    }

    /**
     * sign must equal one of the sign_* string resources for a row to be built, since
     * onBindViewHolder matches it by string equality.
     */
    public DetailsAdapter(Context context, int table_no, int multiplyNumber, String sign) {
        this.context = context;
        this.table_no = table_no;
        this.multiplyNumber = multiplyNumber;
        this.sign = sign;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_detail_level, viewGroup, false));
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Rows are 1-based, so position 0 is the operand 1 and the last position is
        // multiplyNumber.
        double number = i + 1;
        if (this.sign.equals(this.context.getString(R.string.sign_addition))) {
            // For table_no 5, row 1 shows "5 + 1 = 6"; subtraction may go negative, for example 1
            // - 3 = -2.
            double answer = this.table_no + ((int) number);
            this.string = this.table_no + " " + this.sign + " " + ((int) number) + " = " + ((int) answer);
        } else if (this.sign.equals(this.context.getString(R.string.sign_subtraction))) {
            double answer = this.table_no - ((int) number);
            this.string = this.table_no + " " + this.sign + " " + ((int) number) + " = " + ((int) answer);
        } else if (this.sign.equals(this.context.getString(R.string.sign_multiplication))) {
            double answer = this.table_no * number;
            this.string = this.table_no + " " + this.sign + " " + ((int) number) + " = " + ((int) answer);
        } else {
            String cubeSuffix = "<sup><small>3</small></sup>";
            if (this.sign.equals(this.context.getString(R.string.sign_division))) {
                // Division keeps two decimals. With table 5, row 2 gives 2.5, shown as "2.50",
                // while row 5 gives 1.00, which checkString cuts to "1".
                double answer = this.table_no / number;
                StringBuilder builder = new StringBuilder();
                builder.append(this.table_no);
                builder.append(" ");
                builder.append(this.sign);
                builder.append(" ");
                builder.append((int) number);
                builder.append(" = ");
                builder.append(checkString(this.twoDForm.format(answer)));
                this.string = builder.toString();
            } else if (this.sign.equals(this.context.getString(R.string.sign_cube))) {
                // Square, cube, the roots and factorial work on table_no + row rather than a
                // product, so table 5, row 1 shows 6³ = 216.
                double answer = (this.table_no + number) * (this.table_no + number) * (this.table_no + number);
                StringBuilder builder = new StringBuilder();
                builder.append(this.table_no + ((int) number));
                builder.append(cubeSuffix);
                builder.append(" = ");
                builder.append((int) answer);
                this.string = builder.toString();
            } else if (this.sign.equals(this.context.getString(R.string.sign_square))) {
                double answer = (this.table_no + ((int) number)) * (this.table_no + number);
                StringBuilder builder = new StringBuilder();
                builder.append(this.table_no + ((int) number));
                builder.append("<sup><small>2</small></sup>");
                builder.append(" = ");
                builder.append((int) answer);
                this.string = builder.toString();
            } else if (this.sign.equals(this.context.getString(R.string.sign_cube_root))) {
                // The root is rounded to two decimals and parsed back into a double, so 2 is
                // appended as "2.0" because this branch skips checkString.
                double answer = Double.parseDouble(this.twoDForm.format(cubicRoot(this.table_no + number)));
                StringBuilder builder = new StringBuilder();
                builder.append(this.context.getString(R.string.sign_cube_root));
                builder.append(this.table_no + ((int) number));
                builder.append(" = ");
                builder.append(answer);
                this.string = builder.toString();
            } else if (this.sign.equals(this.context.getString(R.string.sign_square_root))) {
                // For 9 the root 3 becomes "3.00", then 3.0, then "3.0", and checkString shows
                // "3". For 2 it shows "1.41".
                double answer = Double.parseDouble(this.twoDForm.format(Math.sqrt(this.table_no + number)));
                StringBuilder builder = new StringBuilder();
                builder.append(this.context.getString(R.string.sign_square_root));
                builder.append(this.table_no + ((int) number));
                builder.append(" = ");
                builder.append(checkString(String.valueOf(answer)));
                this.string = builder.toString();
            } else if (this.sign.equals(this.context.getString(R.string.sign_factorial))) {
                // The factorial is exact in BigDecimal, and the double copy only picks the display
                // form. For 6 the double 720.0 is shown as "720", while large values print in E
                // notation.
                BigDecimal bigDecimal = calcFactorial(((int) number) + this.table_no);
                double factorial = bigDecimal.doubleValue();
                StringBuilder builder = new StringBuilder();
                builder.append(this.table_no + ((int) number));
                builder.append(this.context.getString(R.string.sign_factorial));
                builder.append(" = ");
                // Above 170! no double holds the value, so its exact digits are shown.
                builder.append(Double.isInfinite(factorial) ? bigDecimal.toPlainString() : checkString(String.valueOf(factorial)));
                this.string = builder.toString();
            }
        }
        // Html.fromHtml is needed so that the <sup><small> markup of the square and cube rows is
        // rendered instead of shown as text.
        myViewHolder.textView.setText(Html.fromHtml(this.string));
    }

    // Drops a decimal part that is only zeros (".0" or ".00").
    private String checkString(String checkString) {
        if (!TextUtils.isEmpty(checkString)) {
            // Everything from the first "." onward is compared, so "720.0" gives "720" and "2.50"
            // stays as it is.
            int indexOfDecimal = checkString.indexOf(".");
            if (checkString.substring(indexOfDecimal).equals(".0") || checkString.substring(indexOfDecimal).equals(".00")) {
                return checkString.substring(0, indexOfDecimal);
            }
        }
        return checkString;
    }

    /**
     * Multiplies 1 through num, so 0 or a negative num returns 1.
     */
    private BigDecimal calcFactorial(int num) {
        BigDecimal factorial = BigDecimal.ONE;
        for (int i = 1; i <= num; i++) {
            factorial = factorial.multiply(BigDecimal.valueOf(i));
            Log.e("i-====", "" + i);
        }
        return factorial;
    }

    // Binary search for the cube root between 0 and n.
    private double cubicRoot(double n) {
        double start = 0.0d;
        double end = n;
        double e = 1.0E-7d;
        while (true) {
            double mid = (start + end) / 2.0d;
            if (diff(n, mid) <= e) {
                return mid;
            }
            double cube = mid * mid * mid;
            if (cube > n) {
                end = mid;
            } else {
                start = mid;
            }
        }
    }

    /**
     * Absolute difference between n and mid³.
     */
    private double diff(double n, double mid) {
        if (n > mid * mid * mid) {
            return n - (mid * mid * mid);
        }
        return (mid * mid * mid) - n;
    }

    /**
     * multiplyNumber fixes the row count, and with it the largest operand.
     */
    public int getItemCount() {
        return this.multiplyNumber;
    }
}
