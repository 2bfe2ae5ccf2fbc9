/*
 * Abstract NormalDecoration subtype that declares nothing of its own.
 */
package com.brivofen.widget.decor;

public abstract class GroupDecoration extends NormalDecoration {
}
