// Stand-in for Minecraft's ListTag: a list of NBT values (mixed types are written wrapped in compounds, like vanilla).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private static final String WRAPPER_MARKER = "";
    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    // The type id every element shares, TAG_COMPOUND when they differ, TAG_END when empty.
    byte identifyRawElementType() {
        byte type = TAG_END;
        for (Tag tag : list) {
            if (type == TAG_END) {
                type = tag.getId();
            } else if (type != tag.getId()) {
                return TAG_COMPOUND;
            }
        }
        return type;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = identifyRawElementType();
        boolean wrap = list.stream().anyMatch(t -> t.getId() != type);
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            // Compound elements are written as they are, even one holding only the "" key; vanilla
            // wraps such a compound again, so NbtIo here would unwrap it on reading.
            if (wrap && tag.getId() != TAG_COMPOUND) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put(WRAPPER_MARKER, tag);
                wrapper.write(out);
            } else {
                tag.write(out);
            }
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public ListTag getListOrEmpty(int index) {
        return getList(index).orElseGet(ListTag::new);
    }

    public Optional<Integer> getInt(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? Optional.of(n.intValue()) : Optional.empty();
    }

    public int getIntOr(int index, int fallback) {
        return getInt(index).orElse(fallback);
    }

    public Optional<Double> getDouble(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? Optional.of(n.doubleValue()) : Optional.empty();
    }

    public double getDoubleOr(int index, double fallback) {
        return getDouble(index).orElse(fallback);
    }

    public Optional<String> getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(int index, String fallback) {
        return getString(index).orElse(fallback);
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return new ListTag(copy);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ListTag l && list.equals(l.list));
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Joins elements with ", " where vanilla's SNBT uses a bare comma.
        return list.toString();
    }
}
