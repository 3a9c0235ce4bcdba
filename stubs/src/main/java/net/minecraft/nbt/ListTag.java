// Stand-in for Minecraft ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no set override, so set throws as in AbstractList, unlike Minecraft's ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = TAG_END;

    @Override
    public boolean add(Tag tag) {
        add(list.size(), tag);
        return true;
    }

    @Override
    public void add(int index, Tag tag) {
        if (elementType == TAG_END) elementType = tag.getId();
        else if (tag.getId() != elementType) throw new UnsupportedOperationException("Mixed tag types in a list");
        list.add(index, tag);
    }

    @Override
    public Tag get(int index) { return list.get(index); }

    /**
     * Emptying the list keeps its element type here, whereas Minecraft resets it to end.
     */
    @Override
    public Tag remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte getElementType() { return elementType; }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }
}
