package com.alverio.school.wheel.widget;

/**
 * Items of a WheelView taken from an array; each is shown as its String value.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
