/*
 * Lets a text sticker register a listener that receives the TextStickerView type, by adapting it
 * to StickerView's listener.
 */
package com.elvatra.couplephotosuit.view;

import android.content.Context;

/**
 * A StickerView for the picture of a text; its listener gets this TextStickerView.
 */
public class TextStickerView extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView textStickerView);

        void onTop(TextStickerView textStickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    /**
     * This overloads the parent's setter rather than overriding it, since the parameter types
     * differ. Each adapted call passes this view itself, the same object StickerView would report.
     */
    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                operationListener.onEdit(TextStickerView.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop(TextStickerView.this);
            }
        });
    }
}
