/*
 * Reads and writes TranslateInfo rows through LitePal. Two flags place a row in views: historydel
 * 0 shows it in history, and store 1 shows it in favorites.
 */
package com.tortelix.translates.util;

import com.tortelix.translates.bean.TranslateInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class TranslateRepository {

    /**
     * Unstarred rows are deleted outright, while starred ones only get historyDel 1, so they leave
     * history but stay in favorites.
     */
    public static void clearHistory() {
        for (TranslateInfo info : getHistory()){
            if(info.getStore() == 0){
                info.delete();
            }else {
                info.setHistoryDel(1);
                info.update(info.getID());
            }
        }
    }

    public static void deleteTranslate(TranslateInfo ti){
        ti.delete();
    }

    public static List<TranslateInfo> getHistory() {
        // Newest first by id. An empty list stands in for null, so callers can loop without
        // checks.
        List<TranslateInfo> list = LitePal.where("historydel = ? ", "0")
                .order("id desc").find(TranslateInfo.class);
        if(list==null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<TranslateInfo> getFavorites() {
        List<TranslateInfo> list = LitePal.where("store = ? ", "1")
                .order("id desc").find(TranslateInfo.class);
        if(list==null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static TranslateInfo saveTranslate(TranslateInfo translate){
        // An entry matches only when text, source language, target language and translation are
        // all equal.
        TranslateInfo info = LitePal.where("text = ? and from = ? and to = ? and translation = ?", translate.getText(),translate.getFrom(),translate.getTo(),translate.getTranslation()).findFirst(TranslateInfo.class);
        if(info!=null) {
            // A match is deleted and saved again with historyDel 0, so an entry cleared from
            // history reappears there and keeps its store flag. The stored row is returned, and
            // the caller's object is not saved.
            info.delete();
            info.setHistoryDel(0);
            info.save();
        }else {
            info = translate;
            info.save();
        }

        return info;
    }

}
