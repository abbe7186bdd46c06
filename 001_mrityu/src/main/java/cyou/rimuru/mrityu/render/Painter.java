/*
 * Declares the drawing operations a renderer implements: a style setter, flat boxes and quads, 3D
 * cones, points, lines and vertices, and a variadic coordinate path.
 */
package cyou.rimuru.mrityu.render;

public interface Painter {
    public void setStyle(int style);

    public void drawBox(float x, float y, float width, float height, float radius);

    public void drawQuad(float x, float y, float width, float height);

    public void drawCone(float x, float y, float z, float radius, float height, float angle);

    public void drawPoint(float x, float y, float z);

    public void drawLine(float x, float y, float z, int color, float width, float alpha);

    public void drawVertex(float x, float y, float z);

    public void drawPath(float ... points);
}
