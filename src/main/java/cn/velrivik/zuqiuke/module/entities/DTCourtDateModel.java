package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

/**
 * Element type of MHAddressModel's list of used dates; Serializable because MHAddressModel is.
 */
public class DTCourtDateModel implements Serializable {
}
