// Stand-in for material-dialogs (com.afollestad.materialdialogs): MaterialDialog and its Builder,
// over android.app.AlertDialog. The items are shown as a ListView (id android.R.id.list) in the
// dialog; picking one dismisses the dialog and then calls the ListCallback with the picked row.
// The negative button calls the SingleButtonCallback with DialogAction.NEGATIVE and dismisses the
// dialog, like any AlertDialog button.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * This stub's Builder offers only a resource item list, a negative button and the two cancel
 * flags, far fewer options than the material-dialogs Builder.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    /**
     * items takes only a resource id here; the library's Builder also accepts item collections and
     * strings.
     */
    public static class Builder {
        private final Context context;
        private CharSequence[] items;
        private ListCallback itemsCallback;
        private CharSequence negativeText;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            itemsCallback = callback;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (items != null) {
                final CharSequence[] shown = items;
                final ListCallback callback = itemsCallback;
                ListView list = new ListView(context);
                list.setId(android.R.id.list);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSelection(dialog, view, position, shown[position]);
                        }
                    }
                });
                dialog.setView(list);
            }
            if (negativeText != null) {
                final SingleButtonCallback callback = onNegative;
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onClick(dialog, DialogAction.NEGATIVE);
                        }
                    }
                });
            }
            // touch-outside first: allowing it would make the dialog cancelable again
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
