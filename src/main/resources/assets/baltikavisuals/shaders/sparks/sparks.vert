#version 430 core

// One instance per spark. Each spark is a streak from its head (the particle position) back
// along its velocity; the quad is turned about the streak to face the camera.

layout(location = 0) in vec2 aCorner; // x: -1..1 across the streak, y: 0 at the head, 1 at the tail

struct Spark {
    vec4 positionLife;    // world position, life progress 0..1
    vec4 velocityLifetime; // world velocity (blocks per second), lifetime in seconds
    vec4 colorEmissive;   // colour, emissive strength
    vec4 sizeSpeedSlowdownSeed; // size, |velocity|, 1 - life progress, random seed 0..1
};

layout(std430, binding = 0) readonly buffer Sparks {
    Spark sparks[];
};

uniform mat4 uViewProjection;
uniform vec3 uCameraPosition;
uniform vec3 uCameraRight;
uniform vec3 uCameraUp;
uniform vec3 uCameraForward;
uniform vec2 uViewportSize;
uniform float uTailLength;

out vec2 vLocal;
out vec3 vColor;
out float vEmissive;
out float vFade;
out float vSeed;

// Far sparks keep at least this half-width on screen, so they thin out instead of flickering away.
const float MIN_HALF_WIDTH_PX = 0.75;

void main() {
    Spark spark = sparks[gl_InstanceID];
    float size = spark.sizeSpeedSlowdownSeed.x;
    float speed = spark.sizeSpeedSlowdownSeed.y;
    float slowdown = spark.sizeSpeedSlowdownSeed.z;

    // Positions are absolute; the matrices expect offsets from the camera.
    vec3 head = spark.positionLife.xyz - uCameraPosition;
    vec3 direction = speed > 1.0e-4 ? spark.velocityLifetime.xyz / speed : uCameraUp;
    // The tail grows with speed and shrinks as the spark ages.
    float streakLength = size + uTailLength * speed * 0.1 * slowdown;
    vec3 center = head - direction * (streakLength * aCorner.y);

    vec3 toCamera = -center;
    if (dot(toCamera, toCamera) < 1.0e-8) {
        toCamera = -uCameraForward;
    }
    vec3 side = cross(direction, normalize(toCamera));
    side = dot(side, side) > 1.0e-8 ? normalize(side) : uCameraRight;

    vec4 centerClip = uViewProjection * vec4(center, 1.0);
    if (centerClip.w <= 1.0e-4) {
        // Behind the camera: outside the clip volume, so nothing is drawn.
        gl_Position = vec4(2.0, 2.0, 2.0, 1.0);
    } else {
        vec4 edgeClip = uViewProjection * vec4(center + side * (size * 0.5), 1.0);
        vec2 centerNdc = centerClip.xy / centerClip.w;
        vec2 across = edgeClip.w > 1.0e-4 ? edgeClip.xy / edgeClip.w - centerNdc : vec2(0.0);
        float acrossPx = length(across * uViewportSize * 0.5);
        if (acrossPx > 1.0e-6 && acrossPx < MIN_HALF_WIDTH_PX) {
            across *= MIN_HALF_WIDTH_PX / acrossPx;
        }
        gl_Position = vec4((centerNdc + across * aCorner.x) * centerClip.w, centerClip.z, centerClip.w);
    }

    vLocal = aCorner;
    vColor = spark.colorEmissive.rgb;
    vEmissive = spark.colorEmissive.a;
    vFade = slowdown;
    vSeed = spark.sizeSpeedSlowdownSeed.w;
}
