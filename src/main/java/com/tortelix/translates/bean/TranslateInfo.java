/*
 * Represents one stored translation: source Text, From and To values, the Translation, plus a long
 * ID and two ints, Store and HistoryDel. Extending LitePalSupport lets LitePal persist it as a
 * table row, and implementing Parcelable lets it be passed between Android components. The Parcel
 * constructor and writeToParcel must read and write the seven fields in the same order, since a
 * Parcel carries no field names.
 */
package com.tortelix.translates.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class TranslateInfo extends LitePalSupport implements Parcelable {

    private long ID;
    private String Text;
    private String From;
    private String To;
    private String Translation;

    private int Store;
    private int HistoryDel;

    /**
     * Creating instances reflectively, as LitePal does for query results, needs this no-argument
     * constructor even though it sets nothing.
     */
    public TranslateInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long ID, four strings, then
     * Store and HistoryDel; only these seven values travel, so state held by the LitePalSupport
     * superclass is not carried to the copy.
     */
    protected TranslateInfo(Parcel in) {
        ID = in.readLong();
        Text = in.readString();
        From = in.readString();
        To = in.readString();
        Translation = in.readString();
        Store = in.readInt();
        HistoryDel = in.readInt();
    }

    public static final Creator<TranslateInfo> CREATOR = new Creator<TranslateInfo>() {
        @Override
        public TranslateInfo createFromParcel(Parcel in) {
            return new TranslateInfo(in);
        }

        @Override
        public TranslateInfo[] newArray(int size) {
            return new TranslateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(Text);
        dest.writeString(From);
        dest.writeString(To);
        dest.writeString(Translation);
        dest.writeInt(Store);
        dest.writeInt(HistoryDel);
    }

    public String getFrom() {
        return From;
    }

    public int getHistoryDel() {
        return HistoryDel;
    }

    public long getID() {
        return ID;
    }

    public int getStore() {
        return Store;
    }

    public String getText() {
        return Text;
    }

    public String getTo() {
        return To;
    }

    public String getTranslation() {
        return Translation;
    }

    public void setFrom(String from) {
        From = from;
    }

    public void setHistoryDel(int historyDel) {
        HistoryDel = historyDel;
    }

    public void setID(long id) {
        ID = id;
    }

    public void setStore(int store) {
        Store = store;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setTo(String to) {
        To = to;
    }

    public void setTranslation(String translation) {
        Translation = translation;
    }

    /**
     * Leaves ID, Store and HistoryDel at 0, so a record built here starts with both int values
     * cleared.
     */
    public TranslateInfo(String text, String from, String to, String translation) {

        Text = text;
        From = from;
        To = to;
        Translation = translation;
    }
}
