/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

import java.util.Arrays;

/** Render parameters; each bit of Mask marks a field that carries a value. */
public class RENDER_PARAMS {
    public static final int MASK_TRANSFER_FUNCTION = 0x40000;

    public int Mask;
    public int Flags;
    public int FlagsMask;
    public int RenderType;
    public MATRIX44D Transform = new MATRIX44D();
    public float Zoom;
    public int BackColor;
    public int DesiredFPS;
    public int NumRenderingThreads;
    public int Quality;
    public int RenderRangeMin;
    public int RenderRangeMax;
    public SIZE RenderImageSize = new SIZE();
    public float SlabThickness;
    public int[] TransferFunction;
    public int TransferFunctionMin;
    public int TransferFunctionMax;

    public RENDER_PARAMS ourClone() {
        RENDER_PARAMS c = new RENDER_PARAMS();
        c.Mask = Mask;
        c.Flags = Flags;
        c.FlagsMask = FlagsMask;
        c.RenderType = RenderType;
        c.Transform = new MATRIX44D(Transform);
        c.Zoom = Zoom;
        c.BackColor = BackColor;
        c.DesiredFPS = DesiredFPS;
        c.NumRenderingThreads = NumRenderingThreads;
        c.Quality = Quality;
        c.RenderRangeMin = RenderRangeMin;
        c.RenderRangeMax = RenderRangeMax;
        c.RenderImageSize = new SIZE();
        c.RenderImageSize.cx = RenderImageSize.cx;
        c.RenderImageSize.cy = RenderImageSize.cy;
        c.SlabThickness = SlabThickness;
        c.TransferFunction = TransferFunction == null ? null : TransferFunction.clone();
        c.TransferFunctionMin = TransferFunctionMin;
        c.TransferFunctionMax = TransferFunctionMax;
        return c;
    }

    /** The Mask bits of the fields whose values differ from the other's. */
    public int getDifferingParams(RENDER_PARAMS o) {
        int diff = 0;
        diff |= RenderType != o.RenderType ? 0x1 : 0;
        diff |= !Transform.sameAs(o.Transform) ? 0x3e : 0;
        diff |= Zoom != o.Zoom ? 0x40 : 0;
        diff |= Quality != o.Quality ? 0x100 : 0;
        diff |= DesiredFPS != o.DesiredFPS ? 0x400 : 0;
        diff |= RenderRangeMin != o.RenderRangeMin || RenderRangeMax != o.RenderRangeMax ? 0x800 : 0;
        diff |= SlabThickness != o.SlabThickness ? 0x4000 : 0;
        diff |= BackColor != o.BackColor ? 0x20000 : 0;
        diff |= !Arrays.equals(TransferFunction, o.TransferFunction) || TransferFunctionMin != o.TransferFunctionMin
                || TransferFunctionMax != o.TransferFunctionMax ? MASK_TRANSFER_FUNCTION : 0;
        diff |= RenderImageSize.cx != o.RenderImageSize.cx || RenderImageSize.cy != o.RenderImageSize.cy ? 0x1000000 : 0;
        diff |= NumRenderingThreads != o.NumRenderingThreads ? 0x2000000 : 0;
        return diff;
    }

    /** The flag bits that differ from the other's. */
    public int getDifferingFlags(RENDER_PARAMS o) {
        return (Flags ^ o.Flags) | (FlagsMask ^ o.FlagsMask);
    }
}
