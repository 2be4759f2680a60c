/*
 * Holds one node's name, id, label, formula and a boolean flag, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, because a parcel is read back by position and not by name.
 */
package com.telmelor.aosm.app.projectlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeBean implements Parcelable {
    private String name;
    private String id;
    private boolean isPor;//是否是por
    private String label;
    private String formula;

    public String getLabel() {
        // Maps a null label to an empty string so callers can show it without a null check; the
        // other getters return null as is.
        return label==null?"":label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPor() {
        return isPor;
    }

    public void setPor(boolean por) {
        isPor = por;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    @Override
    public String toString() {
        return "NodeBean{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", isPor=" + isPor +
                ", formula='" + formula + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The write order is name, id, flag byte, formula. The Parcel constructor reads in the
        // same order, so a new field must go at the same spot in both.
        out.writeString(name);
        out.writeString(id);
        // The flag goes out as one byte, 1 for true and 0 for false, and reading treats any
        // nonzero byte as true.
        out.writeByte((byte) (isPor ? 1 : 0));
        out.writeString(formula);

    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * parcel.
     */
    public static final Parcelable.Creator<NodeBean> CREATOR = new Creator<NodeBean>() {

        @Override
        public NodeBean createFromParcel(Parcel in) {

            return new NodeBean(in);
        }

        @Override
        public NodeBean[] newArray(int size) {
            return new NodeBean[size];
        }
    };

    public NodeBean() {
    }

    protected NodeBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.isPor = in.readByte() != 0;
        this.formula = in.readString();
    }
}
