/*
 * Ties CircleManageActivity to the SimpleTask base and adds no requests of its own.
 */
package com.alverio.school.view.circle.manage.task;

import com.alverio.school.view.circle.base.SimpleTask;
import com.alverio.school.view.circle.manage.activity.CircleManageActivity;

public class CircleManageTask extends SimpleTask<CircleManageActivity> {

}
