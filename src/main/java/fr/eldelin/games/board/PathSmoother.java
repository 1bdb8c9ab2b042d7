/*
 * Turns a polyline of pixel coordinates into a smoother path by sampling the Bezier curve whose
 * control points are the given coordinates.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.io.Coordinate;

import java.util.LinkedList;
import java.util.List;

public abstract class PathSmoother
{
    public static List<Coordinate> smoothPath(final List<Coordinate> path, final int granularity)
    {
        // Flattens the points to x,y pairs. An empty path fails later at path.get(-1).
        final double[] controlPoints=new double[path.size()*2];
        int i=0;
        for (final Coordinate p : path)
        {
            controlPoints[i]=p.x;
            controlPoints[i+1]=p.y;
            i+=2;
        }

        final List<Coordinate> res=new LinkedList<Coordinate>();

        double n=0;
        // Samples at u = n/granularity for n below granularity, then appends the exact last point.
        // Granularity 4 gives u = 0, 0.25, 0.5, 0.75 and the end point, five points in all.
        // Granularity 0 or less gives only the end point.
        while (n<granularity)
        {
            final int[] p=interpolate(controlPoints, n/granularity);
            res.add(new Coordinate(p[0], p[1]));
            n++;
        }
        res.add(path.get(path.size()-1));

        return res;
    }

    // Bezier evaluation by repeated linear interpolation of the control points
    private static int[] interpolate(final double[] cp, final double u)
    {
        final double[] points=new double[cp.length];
        for (int idx=0;idx<cp.length;idx++)
        {
            points[idx]=cp[idx];
        }

        if (points.length>2)
        {
            // Each pass shortens the live points by one pair. With three points (six doubles), k=3
            // blends pairs 0 and 2, then k=1 blends pair 0, leaving the curve point in
            // points[0..1].
            for (int k=points.length-3;k>=0;k-=2)
            {
                for (int i=0;i<k;i+=2)
                {
                    points[i]=points[i]*(1-u)+points[i+2]*u;
                    points[i+1]=points[i+1]*(1-u)+points[i+3]*u;
                }
            }
        }
        // The casts truncate toward zero, not round.
        return new int[]
        {
            (int) points[0], (int) points[1]
        };
    }
}
