package com.tallalia.cm13launcher;

/**
 * A shortcut on the home screen. The clean views provide none.
 */
public class ShortcutInfo {
}
