#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// Circle centre, radius and soft-edge width, in window pixels (gl_FragCoord space).
uniform float u_xCenter;
uniform float u_yCenter;
uniform float u_radius;
uniform float u_thresholdWidth;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float dist = distance(gl_FragCoord.xy, vec2(u_xCenter, u_yCenter));
    // 0 inside the circle (a clear hole), rising to 1 over the threshold width outside it.
    float k = clamp((dist - u_radius) / max(u_thresholdWidth, 0.0001), 0.0, 1.0);
    gl_FragColor = vec4(color.rgb, color.a * k);
}
