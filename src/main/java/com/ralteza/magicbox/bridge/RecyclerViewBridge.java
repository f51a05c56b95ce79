package com.ralteza.magicbox.bridge;

/**
 * The focus bridge of a RecyclerView; the launcher only names it.
 */
public class RecyclerViewBridge {
}
