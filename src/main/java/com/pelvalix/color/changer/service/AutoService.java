/*
 * A JobScheduler job that restarts PermanentService. Creating the service schedules a periodic job
 * under id 1, and each run starts PermanentService and finishes at once.
 */
package com.pelvalix.color.changer.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AutoService extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();
        scheduleJob();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent(AutoService.this, PermanentService.class);
        startService(intent);
        stopSelf();
        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void scheduleJob() {
        try {
            // Scheduling under a fixed id replaces any earlier job with that id, so repeated
            // onCreate calls do not pile up jobs.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), AutoService.class.getName()));
            builder.setPeriodic(60 * 1000);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {

        }
        stopSelf();
    }
}
