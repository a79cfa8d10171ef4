/*
 * Keeps entities in a Vector for drawing in list order, reloading their images, and putting them
 * in paint order. sortByPriority relies on compareOrder's type rules and breaks its ties by layer
 * and then by baseY.
 */
package unnamed;

import java.util.Vector;

public class SpriteList {

    public Vector items = new Vector();

    public void add(Entity slot) {
        this.items.addElement(slot);
    }

    public void drawAll(Painter g, int cx, int cy) {
        for (int i = 0; i < this.items.size(); i++) {
            ((Entity) this.items.elementAt(i)).paintAt(g, cx, cy);
        }
    }

    /**
     * This calls reloadImage on each entity; it does not update them.
     */
    public void updateAll() {
        for (int i = 0; i < this.items.size(); i++) {
            ((Entity) this.items.elementAt(i)).reloadImage();
        }
    }

    /**
     * Exchange sort, O(n^2). An entity moves ahead when compareOrder(right, left) is -1. On a 0 it
     * moves ahead if its layer is lower, or if the layers are equal and its baseY is lower.
     */
    public void sortByPriority() {
        int size = this.items.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                // Both elements are read again on each pass because a swap may already have
                // replaced the one at i.
                Entity left = (Entity) this.items.elementAt(i);
                Entity right = (Entity) this.items.elementAt(j);
                int priority = compareOrder(right, left);
                if (priority == -1) {
                    this.items.setElementAt(right, i);
                    this.items.setElementAt(left, j);
                } else if (priority == 0) {
                    if (right.layer < left.layer) {
                        this.items.setElementAt(right, i);
                        this.items.setElementAt(left, j);
                    } else if (right.layer == left.layer && right.baseY < left.baseY) {
                        this.items.setElementAt(right, i);
                        this.items.setElementAt(left, j);
                    }
                }
            }
        }
    }

    /**
     * Equal types give 0. With 1107 first, the result is -1. 1101 and 1105 give 0 against each
     * other and -1 otherwise. 1104 gives 1 against 1101 or 1105 and -1 otherwise. 1102, 1103 and
     * 1106 give 1 against 1101, 1105 or 1104 and 0 otherwise. Any other first type gives 1. The
     * relation is not symmetric: (1102, 1107) gives 0, but (1107, 1102) gives -1.
     */
    public int compareOrder(Entity first,
                            Entity second) {
        int mode = 1;
        int first_type = first.getType();
        int second_type = second.getType();
        if (first_type == second_type) {
            mode = 0;
        } else if (first_type == 1107) {
            mode = -1;
        } else if ((first_type == 1101) &&
                (second_type == 1105)) {
            mode = 0;
        } else if (first_type == 1101) {
            mode = -1;
        } else if ((first_type == 1105) &&
                (second_type == 1101)) {
            mode = 0;
        } else if (first_type == 1105) {
            mode = -1;
        } else if ((first_type == 1104) &&
                ((second_type == 1101) ||
                        (second_type == 1105))) {
            mode = 1;
        } else if (first_type == 1104) {
            mode = -1;
        } else if ((first_type == 1102) &&
                ((second_type == 1101) ||
                        (second_type == 1105) ||
                        (second_type == 1104))) {
            mode = 1;
        } else if (first_type == 1102) {
            mode = 0;
        } else if ((first_type == 1103) &&
                ((second_type == 1101) ||
                        (second_type == 1105) ||
                        (second_type == 1104))) {
            mode = 1;
        } else if (first_type == 1103) {
            mode = 0;
        } else if ((first_type == 1106) &&
                ((second_type == 1101) ||
                        (second_type == 1105) ||
                        (second_type == 1104))) {
            mode = 1;
        } else if (first_type == 1106) {
            mode = 0;
        }
        return mode;
    }
}
