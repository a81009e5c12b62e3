package com.garterel.exuno.collection.definition;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;

/**
 * main declares several checked exceptions but has an empty body, so running it does nothing.
 */
public class DataCollectorCaller {
    public static void main(String[] args) throws MalformedURLException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    }
}
