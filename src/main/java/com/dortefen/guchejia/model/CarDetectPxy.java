/*
 * Plain holder of minimum and maximum x and y values, all kept as strings.
 */
package com.dortefen.guchejia.model;

public class CarDetectPxy {

    public String xmin;
    public String xmax;
    public String ymin;
    public String ymax;
}
