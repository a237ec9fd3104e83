package com.taldario.net.xhchis.util;

import com.taldario.net.xhchis.entity.account.SortModel;

import java.util.Comparator;

/**
 * 这里进行姓名升序排列
 */
public class PinyinComparator implements Comparator<SortModel.MySort> {

    /**
     * Equal letters compare as equal. "@" sorts ahead of every other letter and "#" after every
     * other letter. All other values compare in plain String order.
     */
    @Override
    public int compare(SortModel.MySort o1, SortModel.MySort o2) {

        if (o1.letters.equals(o2.letters)) {
            return 0;
        } else if (o1.letters.equals("@")
                || o2.letters.equals("#")) {
            return -1;
        } else if (o1.letters.equals("#")
                || o2.letters.equals("@")) {
            return 1;
        } else {
            return o1.letters.compareTo(o2.letters);
        }
    }

}
