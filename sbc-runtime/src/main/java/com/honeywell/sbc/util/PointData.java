package com.honeywell.sbc.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;

/**
 * This class contains Brx data request and the corresponding control points
 * We have 2 arrays - actual list of points to which the respective brx request has to be applied
 * Normally the size of both these array will be same, when the use is need to store all them at one place
 */
public class PointData {
    private List<byte[]> requestDataList = new ArrayList<>();
    private List<BControlPoint> actualPointList = new ArrayList<>();

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach this object, but
     * the byte arrays themselves are shared. Entry i of one list belongs with entry i of the
     * other; equal sizes are not checked.
     */
    public PointData(List<BControlPoint> actualPointList, List<byte[]> requestDataList){
        this.actualPointList = new ArrayList<BControlPoint>(actualPointList);
        this.requestDataList = new ArrayList<byte[]>(requestDataList);
    }

    /**
     * Returns a shallow clone: callers may change the list freely, but the arrays inside are the
     * stored ones.
     */
    public List<byte[]> getRequestDataList() {
        return (List<byte[]>)(((ArrayList<byte[]>) requestDataList).clone());
    }

    public List<BControlPoint> getActualPointList() {
        return (List<BControlPoint>)((ArrayList<BControlPoint>) actualPointList).clone();
    }
}
