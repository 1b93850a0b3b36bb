/*
 * Returns the items of newData that are not already in oldDatas, in their original order. Items
 * repeated within newData appear only once, judged by WishesData equals and hashCode.
 */
package cn.drabefen.beautychat.util;

import cn.drabefen.beautychat.data.WishesData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindRepeat {

    public static List<WishesData> removeRepeat(List<WishesData> oldDatas,List<WishesData>newData){

        Set set = new HashSet(oldDatas);
        List<WishesData> newList = new ArrayList<WishesData>();
        for (int i = 0;i<newData.size();i++){
            // add returns false for anything already in the set, whether it came from the old data
            // or an earlier new item.
            if (set.add(newData.get(i))){
                newList.add(newData.get(i));
            }
        }
        return newList;
    }
}
