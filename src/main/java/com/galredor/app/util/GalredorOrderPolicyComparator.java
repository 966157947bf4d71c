/*
 * Orders entities by priority or by name, following an optional policy, and compares names with a
 * default-locale Collator. A null policy, or any criterion other than PRIORITY, falls back to name
 * order. That order is ascending unless the policy has a mode other than ASCENDING.
 */
package com.galredor.app.util;

import com.galredor.app.model.BaseOrdenableEntity;
import com.galredor.app.model.GalredorOrderingPolicy;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparador de BaseOrdenableEntity.
 * Se encarga de ordenar las listas y eventos de acuerdo a sus valores y a los atributos
 * de política policy.
 *
 */
public class GalredorOrderPolicyComparator implements Comparator<BaseOrdenableEntity>{

    /**
     * May be null; compare checks for null before each use.
     */
    GalredorOrderingPolicy policy;

    /**
     * Consctructor de la clase.
     * @param policy
     */
    public GalredorOrderPolicyComparator(GalredorOrderingPolicy policy)
    {
        super();
        this.policy = policy;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(BaseOrdenableEntity obj1, BaseOrdenableEntity obj2) {
        // Every branch below overwrites this value, so it is never returned as is.
        int result = 1;

            // When priorities are equal, names break the tie in the same direction as the mode.
            if (policy != null && policy.getCriteria() == GalredorOrderingPolicy.CriteriaPolicy.PRIORITY) {
                // When priorities differ, the result is their difference. Ascending with
                // priorities 3 and 5 gives 3 - 5 = -2, so obj1 sorts first; descending gives 5 - 3
                // = 2.
                if (obj1.getPriority() == obj2.getPriority()) {
                    final Collator instance = Collator.getInstance();
                    // Canonical decomposition makes precomposed and decomposed accented names
                    // compare equal.
                    instance.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                    result = policy.getMode() == GalredorOrderingPolicy.ModePolicy.ASCENDING ? instance.compare(
                            obj1.getName(), obj2.getName()) : instance.compare(obj2.getName(), obj1.getName());
                } else
                    result = policy.getMode() == GalredorOrderingPolicy.ModePolicy.ASCENDING ? obj1.getPriority()
                            - obj2.getPriority() : obj2.getPriority() - obj1.getPriority();
            } else {
                final Collator instance = Collator.getInstance();
                instance.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                // A null policy sorts by name ascending, because the descending branch requires a
                // non-null policy.
                result = policy != null && policy.getMode() != GalredorOrderingPolicy.ModePolicy.ASCENDING ? instance
                        .compare(obj2.getName(), obj1.getName())
                        : instance.compare(obj1.getName(), obj2.getName());
            }
        return result;
    }

}
