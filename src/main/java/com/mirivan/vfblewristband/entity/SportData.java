/*
 * Keeps step counts per hour in a 25-slot int array that can be passed between components as a
 * Parcelable, written and read back whole as one int array.
 */
package com.mirivan.vfblewristband.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SportData implements Parcelable {
    int[] soprtPart;

    public SportData(){
        soprtPart = new int[25];
    }

    /**
     * Writes directly into the array, so any hour from 0 to 24 is stored and anything else throws
     * ArrayIndexOutOfBoundsException; each call logs the hour and step count.
     */
    public void setData(int Hour,int step){
        Log.i("SportData", "Hour>"+Hour+" Steps>"+step);
        soprtPart[Hour] = step;
    }

    public int getData(int hour){
        // Only hours above 23 are rejected here, so slot 24 can be set but not read back; a
        // negative hour fails at the array access instead.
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
        dest.writeIntArray(soprtPart);
    }
    public    static   final   Parcelable.Creator<SportData> CREATOR =   new   Parcelable.Creator<SportData> (){

        @Override
        public SportData[] newArray(int size) {
            return new SportData[size];
        }

        @Override
        public SportData createFromParcel(Parcel source) {
            return new SportData(source);
        }
    };

    /**
     * The array is allocated before reading because readIntArray fills an existing array whose
     * length must match the 25 values written by writeToParcel.
     */
    public  SportData(Parcel source){
        soprtPart = new int[25];
        source.readIntArray(soprtPart);
    }
}
