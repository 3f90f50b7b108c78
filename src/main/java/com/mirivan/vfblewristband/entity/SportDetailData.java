/*
 * Stores per-hour step counts in a 25-slot int array that travels as a Parcelable, logging the
 * array length whenever it is written to a parcel.
 */
package com.mirivan.vfblewristband.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SportDetailData implements Parcelable {
    int[] soprtPart = new int[25];

    public SportDetailData(){
    }

    /**
     * Any index from 0 to 24 is accepted; values outside that range throw
     * ArrayIndexOutOfBoundsException, and setData logs nothing.
     */
    public void setData(int Hour,int step){
        soprtPart[Hour] = step;
    }

    public int getData(int hour){
        // Hours above 23 are refused, so slot 24 stays write-only through this class; negative
        // hours fail at the array access.
        if(hour>23){
            throw  new IllegalArgumentException("hour Start from 0 to 23");
        }
        return soprtPart[hour];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.e("EE","writeToParcel soprtPart"+soprtPart.length);
        dest.writeIntArray(soprtPart);
    }
    public    static   final   Parcelable.Creator<SportDetailData> CREATOR =   new   Parcelable.Creator<SportDetailData> (){

        @Override
        public SportDetailData[] newArray(int size) {
            return new SportDetailData[size];
        }

        @Override
        public SportDetailData createFromParcel(Parcel source) {
            return new SportDetailData(source);
        }
    };

    /**
     * The field initializer has already created the 25-slot array before this body runs, so
     * readIntArray has a target of the length writeToParcel produced.
     */
    public  SportDetailData(Parcel source){
        source.readIntArray(soprtPart);
    }
}
