/*
 * Holds a sort mode and criterion, read from two strings or from an XML element's mode and
 * criteria values, defaulting to ascending alphabetical.
 */
package com.galredor.app.model;

import com.galredor.app.util.XMLUtils;

import org.w3c.dom.Element;

public class GalredorOrderingPolicy{
	
	private ModePolicy mode;
	private CriteriaPolicy criteria;

    public GalredorOrderingPolicy(String sMode, String sCriteria){

        // Defaults stay when a string is null; any other string must match a constant name
        // exactly, case included, or valueOf throws IllegalArgumentException, e.g. "descending"
        // fails but "DESCENDING" works.
        this.mode = ModePolicy.ASCENDING;
        this.criteria = CriteriaPolicy.ALPHABETICAL;

        if (sMode != null){
            this.mode = ModePolicy.valueOf(sMode);
        }
        if (sCriteria != null){
            this.criteria = CriteriaPolicy.valueOf(sCriteria);
        }
    }
	
	public GalredorOrderingPolicy(Element node) {
		this(XMLUtils.getValue(node, "mode"), XMLUtils.getValue(node, "criteria"));
	}
	
	public ModePolicy getMode(){
		return this.mode;
	}
	
	public CriteriaPolicy getCriteria(){
		return this.criteria;
	}

	public enum ModePolicy{
		ASCENDING,
		DESCENDING
	}
	
	public enum CriteriaPolicy{
		ALPHABETICAL,
		PRIORITY
	}

}
