package com.ralteza.magicbox.banner.holder;

/**
 * Makes the ViewHolder of each banner page.
 */
public interface HolderCreator {
    ViewHolder createViewHolder();
}
