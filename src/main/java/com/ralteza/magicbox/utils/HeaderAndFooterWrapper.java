package com.ralteza.magicbox.utils;

/**
 * A list wrapper with header and footer; the launcher only names it.
 */
public class HeaderAndFooterWrapper {
}
