package com.galredor.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host fix for Robolectric: it makes a new Application for every test while static fields live on,
 * so the parser singleton would keep feeding the first test's Application. A device has one
 * Application per process; here each Application gets its own parser.
 */
@Implements(RackXMLParser.class)
public class FreshRackParserShadow {

    @Implementation
    protected static RackXMLParser getInstance(ApplicationClass app) {
        RackXMLParser parser = ReflectionHelpers.getStaticField(RackXMLParser.class, "instance");
        if (parser == null || ReflectionHelpers.getField(parser, "app") != app) {
            parser = ReflectionHelpers.callConstructor(RackXMLParser.class,
                    ClassParameter.from(ApplicationClass.class, app));
            ReflectionHelpers.setStaticField(RackXMLParser.class, "instance", parser);
        }
        return parser;
    }
}
