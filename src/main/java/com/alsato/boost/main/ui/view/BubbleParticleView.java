/*
 * Animates a fixed pool of bubble sprites rising from the bottom edge of the view to its top.
 * onMeasure activates the particles once the view has a positive size, and onDraw both draws and
 * advances them, then schedules the next frame 20 ms later. The public running flag decides
 * whether particles that reach the top respawn at the bottom. Once it is false, frames continue
 * only until every bubble has left the view, and then the loop stops posting frames.
 */
package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util2.DensityUtils;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Random;

public class BubbleParticleView extends View {

    public Bitmap bubbleBitmap;
    public ArrayList<Particle> particles;
    public boolean running = false;
    public Random random;

    public BubbleParticleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
        init();
    }

    public final void init() {
        random = new Random();
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_bubble);
        particles = new ArrayList<>();
        // Pool of 15 particles. All start inactive at y = 0, so the first frame drawn while
        // running spawns each of them.
        for (int i = 0; i < 15; i++) {
            Particle particle = new Particle();
            particles.add(particle);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // When stopped, drawing goes on only while some bubble is still on screen. Otherwise
        // onDraw returns without posting another frame, which ends the animation loop.
        if (!running) {
            boolean hasBubble = false;
            for (Particle particle : particles) {
                if (particle.y > 0) {
                    hasBubble = true;
                    break;
                }
            }

            if (!hasBubble) {
                return;
            }
        }

        for (Particle particle : particles) {
            if (!particle.active) {
                continue;
            }

            if (particle.y <= 0) {
                // A particle at or above the top respawns only while running and only after
                // measuring, since nextInt needs a positive bound. A respawned particle is not
                // drawn on that frame.
                if (running && particle.width > 0 && particle.height > 0) {
                    Context context = getContext();
                    int x = particle.width;
                    particle.x = random.nextInt(x);
                    int y = particle.height;
                    particle.y = y;
                    int minBubbleSize = DensityUtils.toPxInt(context, 5);
                    int randomBubbleSize = DensityUtils.toPxInt(context, 3);
                    // For example, if the two DensityUtils calls return 10 and 6, the size falls
                    // between 10 and 15 pixels.
                    particle.size = minBubbleSize + random.nextInt(randomBubbleSize);
                    int minSpeed = DensityUtils.toPxInt(context, 2);
                    int randomSpeed = DensityUtils.toPxInt(context, 3);
                    particle.speed = minSpeed + random.nextInt(randomSpeed);
                }
                continue;
            }

            canvas.save();
            particle.rect.left = particle.x;
            particle.rect.top = particle.y;
            particle.rect.right = particle.x + particle.size;
            particle.rect.bottom = particle.y + particle.size;
            canvas.drawBitmap(bubbleBitmap, null, particle.rect, null);
            canvas.restore();
            // Moves up by speed on each 20 ms frame. Once y drops to 0 or below, the particle is
            // respawned or left idle.
            particle.y -= particle.speed;
        }

        postInvalidateDelayed(20);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // Each measure pass with a positive size refreshes the bounds and gives every particle a
        // new RectF, which onDraw then fills in place on every draw.
        for (Particle particle : particles) {
            particle.width = width;
            particle.height = height;
            particle.active = true;
            particle.rect = new RectF();
        }
    }

    public final class Particle {
        public int width;
        public int height;
        public boolean active = false;
        public RectF rect;
        public int x;
        public int y;
        public int size;
        public int speed;
    }
}
