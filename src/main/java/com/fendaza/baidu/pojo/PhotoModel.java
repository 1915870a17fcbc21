/*
 * Photo record that can travel both as Serializable and as an Android Parcelable. writeToParcel
 * writes seven values in a fixed order (id, fname, likeCount, liked as a byte, apply, stick,
 * level). The private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Null numeric fields and liked are replaced by defaults on write, so an unparceled copy
 * has no null numbers or liked; only fname can come back null.
 */
package com.fendaza.baidu.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
 {
            "id": 253,
            "fname": "foo-3",
            "like_count": 0,
            "liked": false,
            "apply": 0,
            "stick": 0,
            "level": 1
        },
 */
public class PhotoModel implements Serializable,Parcelable{
    public Integer id;
    public String fname;
    public Integer likeCount;
    public Boolean liked;
    public Integer apply;
    public Integer stick;
    public Integer level;

    /**
     * Shared static labels for the four photo actions, in display order.
     */
    public static final String[] photoOptions=new String[]{"设为相册封面","设为个人头像","设为主页背景","删除"};

    /**
     * Leaves every field null; the Parcel constructor is private, so this is the only public way
     * to create one.
     */
    public PhotoModel() {
    	//默认构造函数
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null dest the method writes nothing and returns quietly.
        if (dest!=null){
            // A null id is written as -1, so after a round trip a missing id reads back as -1
            // rather than null.
            dest.writeInt(id==null?-1:id);
            dest.writeString(fname);
            dest.writeInt(likeCount==null?0:likeCount);
            if (liked!=null){
                // liked is stored as one byte: 1 for true, and 0 for both false and null, so null
                // reads back as false.
                dest.writeByte((byte) (liked?1:0));
            }else{
                dest.writeByte((byte) 0);
            }
            // A null apply defaults to 1, whereas the other counters default to 0.
            dest.writeInt(apply==null?1:apply);
            dest.writeInt(stick==null?0:stick);
            dest.writeInt(level==null?0:level);
        }
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PhotoModel> CREATOR=new Creator<PhotoModel>() {
        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }

        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }
    };
    /**
     * Reads must follow writeToParcel's order exactly; any new field has to be added at the same
     * position in both methods, or every later value shifts.
     */
    private PhotoModel(Parcel in){
        this.id=in.readInt();
        this.fname=in.readString();
        this.likeCount=in.readInt();
        // Any nonzero byte counts as true.
        this.liked=in.readByte()!=0;
        this.apply=in.readInt();
        this.stick=in.readInt();
        this.level=in.readInt();
    }
}
