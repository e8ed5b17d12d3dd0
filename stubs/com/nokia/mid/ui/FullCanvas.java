// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a plain
// javax.microedition.lcdui.Canvas that GameCanvas extends and turns full screen itself.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
}
