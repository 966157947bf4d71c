package com.galredor.app.util;

import com.galredor.app.ApplicationClass;
import com.galredor.app.RackXMLParser;
import com.galredor.app.model.Event;
import com.galredor.app.model.GalredorOrderingPolicy;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparador de Event.
 * Se encarga de ordenar eventos y kards actuales de acuerdo a sus valores y a los atributos
 * de política standsPolicy y standsEventsPrecedence.
 *
 */
public class GalredorEventOrderPolicyComparator implements Comparator<Event> {

    GalredorOrderingPolicy standsPolicy;
    RackXMLParser.StandsEventsPrecedenceEnum standsEventsPrecedenceEnum;

    /**
     * Consctructor de la clase.
     * @param standsPolicy
     * @param standsEventsPrecedenceEnum
     */
    public GalredorEventOrderPolicyComparator(GalredorOrderingPolicy standsPolicy, RackXMLParser.StandsEventsPrecedenceEnum standsEventsPrecedenceEnum)
    {
        super();
        this.standsPolicy = standsPolicy;
        this.standsEventsPrecedenceEnum = standsEventsPrecedenceEnum;
    }

    /**
     * Consctructor de la clase.
     * @param app
     */
    public GalredorEventOrderPolicyComparator(ApplicationClass app)
    {
        this(app.getStandsPolicy(), app.getStandsEventsPrecedence());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Event event1, Event event2) {
        int result = 1;

        // Events of different types never compare equal, and same-type ties can still return 0; a
        // null type on both sides takes this branch too.
        if (event1.getType() == event2.getType()) {
            // Si son del mismo tipo se comparan por nombre o fecha (si son eventos)
            if (event1.getType() == Event.EventTypes.EVENT)
                result = event1.getDate().compareTo(event2.getDate());
            else if (standsPolicy != null && standsPolicy.getCriteria() == GalredorOrderingPolicy.CriteriaPolicy.PRIORITY) {
                // Priorities are compared by value; equal priority falls back to a name comparison
                // in the same direction as the mode.
                if (event1.getPriority() == event2.getPriority()) {
                    // A new Collator is built on each call, with the default locale taken at that
                    // moment; canonical decomposition makes composed and decomposed accented names
                    // compare equal.
                    final Collator instance = Collator.getInstance();
                    instance.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                    result = standsPolicy.getMode() == GalredorOrderingPolicy.ModePolicy.ASCENDING ? instance.compare(
                            event1.getName(), event2.getName()) : instance.compare(event2.getName(), event1.getName());
                } else
                    result = standsPolicy.getMode() == GalredorOrderingPolicy.ModePolicy.ASCENDING ? event1.getPriority()
                            - event2.getPriority() : event2.getPriority() - event1.getPriority();
            } else {
                final Collator instance = Collator.getInstance();
                instance.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                // With no policy the names sort ascending; only a non-null policy whose mode is
                // not ASCENDING reverses them.
                result = standsPolicy != null && standsPolicy.getMode() != GalredorOrderingPolicy.ModePolicy.ASCENDING ? instance
                        .compare(event2.getName(), event1.getName())
                        : instance.compare(event1.getName(), event2.getName());
            }
        } else {
            //Si no son del mismo tipo se comparan de acuerdo standsEventsPrecedence
            if (standsEventsPrecedenceEnum != null
                    && standsEventsPrecedenceEnum != RackXMLParser.StandsEventsPrecedenceEnum.EVENTS_FIRST) {
                    // The result stays 1 when event1 is an EVENT, so it sorts after the other
                    // item.
                    if (event1.getType() != Event.EventTypes.EVENT)
                        result = -1;
            } else {
                if (event1.getType() == Event.EventTypes.EVENT)
                    result = -1;
            }
        }

        return result;
    }
}
