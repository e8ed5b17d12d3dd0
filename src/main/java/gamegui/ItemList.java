/*
 * A titled, paged menu of ChoiceItem rows, drawn centred about a shared screen point. onKey moves
 * the selection among visible rows, changes the selected row's child choice, reports changes and
 * actions to the owner MenuListener, and pages the view. paint draws the title, the rows of the
 * current page and up and down arrows when more pages exist. Colours, row gap, title position and
 * area are static, so every list shares them. setArea must run before the first paint, because
 * paint reads area.y.
 */
package gamegui;

import gameutil.ConfigReader;
import gameutil.GameCanvas;
import gameutil.Point;
import zenrovio.GameConfig;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemList extends Widget {

    protected static int titleColor = 0xFFFFFF;
    protected static int itemColor = 0xFFFFFF;
    protected static int selectedColor = 0;
    protected int visibleRows;
    /**
     * Counts pages rather than rows: the first shown item is firstRow * visibleRows, so with 5
     * rows firstRow 1 starts at item 5.
     */
    protected int firstRow;
    protected int pageCount;
    /**
     * Only its y is used, as the vertical centre of the block of rows.
     */
    protected static Point area;
    /**
     * Computed once when the class loads; its x also centres every row and the arrow images.
     */
    protected static Point titlePos = new Point(GameConfig.screenWidth / 2, GameConfig.titleY);
    /**
     * Written by each paint to the first row's baseline and used to place the up arrow above it.
     */
    protected static int rowY;
    protected static int rowGap = 2;
    protected Vector items = new Vector();
    protected int selected = 0;
    /**
     * False only blocks Up and Down from moving the selection; Left, Right, Fire and paging still
     * work.
     */
    protected boolean navigable;
    private Image upArrow;
    private Image downArrow;

    public ItemList(String name, String text) {
        super(name, text);
        this.visibleRows = 5;
        this.firstRow = 0;
        this.pageCount = 1;
        this.navigable = true;
        try {
            this.upArrow = Image.createImage("/arrow_up.png");
            this.downArrow = Image.createImage("/arrow_down.png");
        } catch (IOException e) {
            // On failure the arrows stay null and the list is still built.
            System.out.println("Create arrow image error");
        }
    }

    /**
     * Up and Down move selected to the nearest visible item, skipping hidden ones. If there is
     * none, the selection stays. Left, Right and Fire change the selected item's child choice.
     * Paging runs even when the list is hidden or not navigable, and moves one page per press; a
     * shown navigable list pages only when the selection leaves the page.
     */
    public final void onKey(int keyCode) {
        super.onKey(keyCode);
        if (visible) {
            if (navigable) {
                // Scans from selected - 1 downward and stops at the first visible item. Example:
                // selected 3, item 2 hidden, item 1 visible gives selected 1; if none is visible,
                // selected stays 3.
                if (keyCode == GameConfig.keyUp) {
                    int index = selected;
                    boolean found = false;
                    while (index > 0 && !found) {
                        index--;
                        ChoiceItem i;
                        if ((i = itemAt(index)) != null && i.isVisible() == true) {
                            selected = index;
                            found = true;
                        }
                    }
                }
                if (keyCode == GameConfig.keyDown) {
                    int index = selected;
                    boolean found = false;
                    while (index < items.size() - 1 && !found) {
                        index++;
                        ChoiceItem i;
                        if ((i = itemAt(index)) != null && i.isVisible() == true) {
                            selected = index;
                            found = true;
                        }
                    }
                }
            }
            Widget w;
            ChoiceItem i;
            // Left and Right stop at the ends, while Fire wraps. Example with three children and
            // child selected 2: Right does nothing, Fire sets 0.
            if (keyCode == GameConfig.keyLeft || keyCode == GameConfig.keyRight || keyCode == GameConfig.keyFire) {
                if ((w = selectedItem()) != null) {
                    i = (ChoiceItem) w;
                    if(i.hasChildren()) {
                        boolean isChange = false;
                        if (keyCode == GameConfig.keyLeft) {
                            if (i.selected > 0) {
                                i.selected--;
                                isChange = true;
                            }
                        } else if (keyCode == GameConfig.keyRight) {
                            if (i.selected < i.getChildCount() - 1) {
                                i.selected++;
                                isChange = true;
                            }
                        } else if (keyCode == GameConfig.keyFire) {
                            i.selected++;
                            if (i.selected >= i.getChildCount()) {
                                i.selected = 0;
                            }
                            isChange = true;
                        }
                        // onMenuChange is sent only when the child selection really moved, so Left
                        // on child 0 sends nothing.
                        if (isChange == true) {
                            MenuListener listener;
                            if ((listener = getOwner()) != null) {
                                listener.onMenuChange(i.selectedChild().asWidget());
                            }
                        }
                    }
                }
            }
            // On Fire, onMenuChange for the child comes before onMenuAction for the item.
            if (keyCode == GameConfig.keyFire) {
                if ((w = selectedItem()) != null && owner != null) {
                    owner.onMenuAction(w);
                }
            }
        }
        // Paging runs after the selection update, so it tests the new selection. Example with 5
        // rows on page 0: Down from item 4 to 5 gives 5 >= 5 and scrolls down; Up from 5 to 4
        // gives 4 < 5 and scrolls back.
        if (pageCount > 1) {
            boolean follow = visible && navigable;
            if (keyCode == GameConfig.keyUp) {
                if (!atTop() && (!follow || selected < firstRow * visibleRows)) {
                    scrollUp();
                }
            }
            if (keyCode == GameConfig.keyDown) {
                if (!atBottom() && (!follow || selected >= (firstRow + 1) * visibleRows)) {
                    scrollDown();
                }
            }
        }
    }

    public final void addItem(ChoiceItem ci) {
        items.addElement(ci);
        // Keeps pageCount in step with the item count so scrolling and paint see the new total.
        updatePages();
    }

    public final void clear() {
        // A fresh vector, with selection and page reset to the start, so no old index points past
        // the new, empty list.
        items = new Vector();
        selected = 0;
        firstRow = 0;
        updatePages();
    }

    /**
     * Returns null for an empty list; otherwise it uses selected as it stands.
     */
    private Widget selectedItem() {
        if (items.size() > 0) {
            return (Widget) items.elementAt(selected);
        }
        return null;
    }

    public static void setRowGap(int rowGap) {
        ItemList.rowGap = rowGap;
    }

    public static void setArea(Point area) {
        ItemList.area = area;
    }

    public final void loadLabel(ConfigReader cfg) {
        super.loadLabel(cfg);
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item;
            if ((item = (ChoiceItem) items.elementAt(i)) != null) {
                item.loadLabel(cfg);
            }
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(titleColor);
        g.drawString(getText(), titlePos.x, titlePos.y, Graphics.BOTTOM | Graphics.HCENTER);
        Font f = g.getFont();
        int fontHeight = f.getHeight();
        int y;
        // Several pages centre on a full page's height so rows keep their place when paging; one
        // page centres on its own item count. Example: font height 12, gap 2, 5 rows gives block
        // height 68, so the first baseline is area.y - 34 + 6 = area.y - 28.
        if (pageCount > 1) {
            y = rowY = area.y - ((visibleRows * (fontHeight + rowGap)) - rowGap) / 2 + fontHeight / 2;
        } else {
            y = rowY = area.y - ((items.size() * (fontHeight + rowGap)) - rowGap) / 2 + fontHeight / 2;
        }
        // Starts at the first item of the current page. i counts rows drawn, and the loop ends
        // after visibleRows rows or at the last item.
        int j = firstRow * visibleRows;
        for (int i = 0; j < items.size(); i++) {
            if (i < visibleRows) {
                ChoiceItem item = (ChoiceItem) items.elementAt(j);
                // The highlight is drawn only while the list is visible. The selected row is
                // shifted sideways by GameCanvas.getSwing().
                if (j == selected && visible) {
                    g.setColor(selectedColor);
                    g.drawString(item.getText(), titlePos.x + GameCanvas.getSwing(), y, Graphics.BASELINE | Graphics.HCENTER);
                } else {
                    g.setColor(itemColor);
                    g.drawString(item.getText(), titlePos.x, y, Graphics.BASELINE | Graphics.HCENTER);
                }
                y += rowGap + fontHeight;
                j++;
            } else {
                break;
            }
        }
        if(pageCount>1){
            g.setColor(itemColor);
            if(canScrollUp()){
                // The up arrow sits above the first row; the down arrow uses y, which has already
                // moved past the last row drawn.
                g.drawImage(upArrow, titlePos.x, rowY-14, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if(canScrollDown()){
                g.drawImage(downArrow, titlePos.x, y-4, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. firstRow is not changed, so the selection may lie on a
     * page that is not shown.
     */
    public final void select(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
        }
    }

    public final void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    private ChoiceItem itemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return (ChoiceItem) items.elementAt(index);
        }
        return null;
    }

    public static void setTitleColor(int color) {
        ItemList.titleColor = color;
    }

    public static void setItemColor(int color) {
        ItemList.itemColor = color;
    }

    public static void setSelectedColor(int color) {
        ItemList.selectedColor = color;
    }

    private boolean scrollDown() {
        if (canScrollDown()) {
            firstRow++;
        }
        return false;
    }

    private boolean scrollUp() {
        if (canScrollUp()) {
            firstRow--;
        }
        return false;
    }

    /**
     * Takes a page index, as firstRow is used by paint; canScrollDown and atBottom compare it with
     * pageCount - 1.
     */
    public final void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    private int itemCount() {
        return items.size();
    }

    private boolean canScrollDown() {
        if (firstRow < pageCount - 1) {
            return true;
        }
        return false;
    }

    private boolean canScrollUp() {
        if (firstRow > 0) {
            return true;
        }
        return false;
    }

    private boolean atTop() {
        if (firstRow == 0) {
            return true;
        }
        return false;
    }

    /**
     * Tests equality with the last page, while canScrollDown tests below it; for pages 0 to
     * pageCount - 1 the two agree.
     */
    private boolean atBottom() {
        if (firstRow == pageCount - 1) {
            return true;
        }
        return false;
    }

    private void updatePages() {
        // With 5 rows, 0 to 5 items give 1 page, 6 to 10 give 2, and 11 give 3. addItem and clear
        // recompute this.
        pageCount = (itemCount() - 1) / visibleRows + 1;
    }
}
